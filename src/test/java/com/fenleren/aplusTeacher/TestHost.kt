package com.fenleren.aplusTeacher

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import com.airbnb.lottie.LottieAnimationView
import com.fenleren.aplusTeacher.feature.splash.SplashActivity
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.UserModel
import com.google.firebase.provider.FirebaseInitProvider
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The host's part that Robolectric leaves out: a device installs the content providers of the
 * merged manifest (Firebase's init provider) before any screen starts.
 */
fun installManifestProviders() {
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.fenleren.aplusTeacher.firebaseinitprovider")
}

/**
 * A fresh install. The domain builds its preferences gateway once a process, and Robolectric runs
 * every test in one process, so the saved language, user and visitor flag are wiped here.
 */
fun wipeSavedPreferences() {
    val gateway = (Class.forName("com.fenraria.domain.gateways.preferencesGateways.PreferencesGatewayInitializerKt")
        .getDeclaredField("preferencesGateway\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>).value!!
    val helper = gateway.javaClass.getDeclaredField("helper").apply { isAccessible = true }.get(gateway)
    (helper.javaClass.getDeclaredField("preferences").apply { isAccessible = true }.get(helper) as SharedPreferences)
        .edit().clear().commit()
}

/**
 * Runs the main looper until [done] holds: the screens' use cases answer from IO threads. Its
 * clock moves on meanwhile, so that views get laid out and scroll callbacks fire.
 */
fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/**
 * Runs [request] and returns the code the backend stand-in printed on its console for [target]
 * after it (where a real server sends an SMS or e-mail).
 */
fun codeSentTo(target: String, request: () -> Unit): String {
    val log = File(System.getProperty("stub.server.log"))
    val before = log.length().toInt()
    request()
    var code: String? = null
    waitUntil {
        code = Regex("CODE for ${Regex.escape(target)}: (\\d+)").find(log.readText().substring(before))?.groupValues?.get(1)
        code != null
    }
    return code!!
}

/** Logs the seeded teacher in through the domain, as the login and code screens do. */
fun logInAsTeacher(): UserModel {
    val code = codeSentTo(TEACHER_PHONE) { runBlocking { UseCaseImpl().login(TEACHER, TEACHER_PASSWORD) } }
    return (runBlocking { UseCaseImpl().confirmCodeForLogin(TEACHER, TEACHER_PASSWORD, code) } as Results.Success).value
}

const val TEACHER = "teacher"
const val TEACHER_PHONE = "500000001"
const val TEACHER_PASSWORD = "secret123"

/**
 * Registers a new teacher through the domain, as the register and code screens do, and leaves it
 * logged in (balance 0, no bank account): for tests that change the account.
 */
fun registerFreshTeacher(): com.fenraria.entities.models.UserInputData {
    val n = (System.nanoTime() / 1000 % 10_000_000).toString().padStart(7, '0')
    val data = com.fenraria.entities.models.UserInputData("Fresh", "Teacher", "t$n", "56$n", "966", "t$n@example.com", TEACHER_PASSWORD, null)
    val code = codeSentTo(data.phone) { runBlocking { UseCaseImpl().checkRegisterData(data) } }
    check(runBlocking { UseCaseImpl().confirmCodeForRegisterAndRegister(data, code) } is Results.Success)
    return data
}

/** The view of row [i], laying the list out at full height when the row is not on screen. */
fun androidx.recyclerview.widget.RecyclerView.row(i: Int): android.view.View {
    if (findViewHolderForAdapterPosition(i) == null) {
        measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 20000)
    }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/**
 * Starts the launcher screen as the device does, then lets its animation (whose file Lottie loads
 * on a background thread) play to its end and the 2 s pause pass.
 */
fun startSplash(intent: Intent = Intent()): Activity {
    installManifestProviders()
    val app = RuntimeEnvironment.getApplication()
    val splash = Robolectric.buildActivity(SplashActivity::class.java, intent.setClass(app, SplashActivity::class.java)).setup().get()
    waitUntil { splash.findViewById<LottieAnimationView>(R.id.ivLottie).composition != null }
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
    return splash
}
