/*
 * Robolectric tests of the app's start path: where the splash screen sends the user, what the
 * language screen stores and opens, and how the login form reacts to empty fields. Each test
 * starts from wiped saved preferences. Tests never launch the next screen. They read the intent
 * Robolectric recorded through the activity's shadow, so only the routing is checked.
 */
package com.fenleren.aplusTeacher.feature

import android.view.View
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.startSplash
import com.fenleren.aplusTeacher.wipeSavedPreferences
import com.fenleren.aplusTeacher.logInAsTeacher
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.language.LanguageActivity
import com.fenleren.aplusTeacher.feature.login.LoginActivity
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

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Runs before every test, so a language or login saved by one test does not change where the
     * splash screen routes in another.
     */
    @Before
    fun freshInstall() = wipeSavedPreferences()

    @Test
    fun firstLaunchRoutesToLanguageAfterTheAnimation() {
        val splash = startSplash()
        // nextStartedActivity removes the recorded intent and returns it. The ?. makes a missing
        // component fail the assertion instead of throwing.
        assertEquals(LanguageActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun confirmingALanguageStoresItAndOpensLogin() {
        val language = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        // The English option is clicked before confirming, which is why "en" is the value expected
        // below.
        language.findViewById<View>(R.id.viewEn).performClick()
        language.findViewById<View>(R.id.btnConfirmLanguage).performClick()
        // A separate UseCaseImpl instance is asked, so the check goes through UseCaseImpl and not
        // the activity's own fields.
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
        // No recorded intent means the failed validation kept the user on the login screen.
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }

    @Test
    fun loggedInTeacherStartsAtHome() {
        // The language and the login are both set before the splash starts. That is the case that
        // routes to HomeActivity instead of LanguageActivity.
        UseCaseImpl().setSelectLanguage()
        logInAsTeacher()
        val splash = startSplash()
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
