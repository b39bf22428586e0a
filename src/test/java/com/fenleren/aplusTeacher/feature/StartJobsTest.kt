package com.fenleren.aplusTeacher.feature

import android.view.View
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.installManifestProviders
import com.fenleren.aplusTeacher.wipeSavedPreferences
import com.fenleren.aplusTeacher.logInAsTeacher
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.language.LanguageActivity
import com.fenleren.aplusTeacher.feature.login.LoginActivity
import com.fenleren.aplusTeacher.feature.splash.SplashActivity
import com.fenraria.domain.useCases.UseCaseImpl
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    @Before
    fun freshInstall() = wipeSavedPreferences()

    @Test
    fun firstLaunchRoutesToLanguageAfterTheAnimation() {
        installManifestProviders()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(LanguageActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun confirmingALanguageStoresItAndOpensLogin() {
        val language = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        language.findViewById<View>(R.id.viewEn).performClick()
        language.findViewById<View>(R.id.btnConfirmLanguage).performClick()
        assertEquals("en", UseCaseImpl().getSystemLanguage())
        assertTrue(UseCaseImpl().hasSelectLanguage())
        assertEquals(LoginActivity::class.java.name, shadowOf(language).nextStartedActivity.component?.className)
    }

    @Test
    fun loginWithEmptyFieldsShowsTheErrorsAndSendsNothing() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertNotNull(login.findViewById<TextInputLayout>(R.id.tilUserName).error)
        assertNotNull(login.findViewById<TextInputLayout>(R.id.tilPassword).error)
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }

    @Test
    fun loggedInTeacherStartsAtHome() {
        UseCaseImpl().setSelectLanguage()
        logInAsTeacher()
        installManifestProviders()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
