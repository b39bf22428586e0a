// Stands in for douglasspgyn.com.github.circularcountdown.CircularCountdown (the CircularCountdown
// library), which no package registry serves. It shows the seconds left as text and counts them
// down with a CountDownTimer.
package douglasspgyn.com.github.circularcountdown

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import douglasspgyn.com.github.circularcountdown.listener.CircularListener

class CircularCountdown(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var pastTime = 0
    private var endTime = 0
    private var listener: CircularListener? = null
    private var timer: CountDownTimer? = null

    init {
        gravity = Gravity.CENTER
    }

    /**
     * Counts from pastTime up to endTime. The unit is seconds (type 0, the only one the app passes).
     */
    fun create(pastTime: Int, endTime: Int, type: Int): CircularCountdown {
        this.pastTime = pastTime
        this.endTime = endTime
        text = (endTime - pastTime).toString()
        return this
    }

    fun listener(listener: CircularListener): CircularCountdown {
        this.listener = listener
        return this
    }

    /** Starting again drops a count still running, so only one timer reports at a time. */
    fun start() {
        timer?.cancel()
        val total = endTime - pastTime
        timer = object : CountDownTimer(total * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounded up, so a 60 s count shows 60, 59, ... 1.
                val left = ((millisUntilFinished + 999) / 1000).toInt()
                text = left.toString()
                listener?.onTick(endTime - left)
            }

            override fun onFinish() {
                text = "0"
                listener?.onFinish(false, 1)
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
    }
}
