package com.fenleren.aplusTeacher

import com.fenleren.aplusTeacher.feature.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The host's part of starting the app (README: "Start the app"): boots the launcher activity with
 * the real Application and prints the screen it reaches. Not a test; run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        installManifestProviders()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        println("SplashActivity -> ${shadowOf(splash).nextStartedActivity?.component?.className}")
    }
}
