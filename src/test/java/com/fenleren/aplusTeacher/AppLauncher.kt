package com.fenleren.aplusTeacher

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of starting the app (README: "Start the app"): boots the launcher activity with
 * the real Application and prints the screen it reaches. Not a test; run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        val splash = startSplash()
        println("SplashActivity -> ${shadowOf(splash).nextStartedActivity?.component?.className}")
    }
}
