// Stands in for douglasspgyn.com.github.circularcountdown.listener.CircularListener (the
// CircularCountdown library), which no package registry serves.
package douglasspgyn.com.github.circularcountdown.listener

interface CircularListener {
    /** Called every second with the seconds elapsed so far. */
    fun onTick(progress: Int)

    /** Called once the count reaches its end. This stand-in never repeats, so newCycle is false. */
    fun onFinish(newCycle: Boolean, cycleCount: Int)
}
