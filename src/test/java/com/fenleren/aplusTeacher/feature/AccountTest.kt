/*
 * Robolectric tests that drive the account screens end to end: splash routing, notification
 * targets, the Arabic language, login by code, visitor mode, registration, password reset, an
 * expired session and an unreachable server. Each test starts from wiped preferences with the
 * language marked chosen and set to English. It builds real activities, fills fields by view id
 * and taps buttons. It then pulls the next started intent from the application's shadow and opens
 * that screen itself. Server work finishes later, so results are awaited with waitUntil on a
 * started intent, a toast count or a view state.
 */
package com.fenleren.aplusTeacher.feature

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.TEACHER
import com.fenleren.aplusTeacher.TEACHER_PASSWORD
import com.fenleren.aplusTeacher.TEACHER_PHONE
import com.fenleren.aplusTeacher.codeSentTo
import com.fenleren.aplusTeacher.feature.chat.ChatActivity
import com.fenleren.aplusTeacher.feature.checkCodeForForgetPassword.CheckCodeForForgetPasswordActivity
import com.fenleren.aplusTeacher.feature.checkCodeForLogin.CheckCodeForLoginActivity
import com.fenleren.aplusTeacher.feature.checkCodeForRegister.CheckCodeForRegisterActivity
import com.fenleren.aplusTeacher.feature.courseDetails.CourseDetailsActivity
import com.fenleren.aplusTeacher.feature.courseReview.CourseReviewActivity
import com.fenleren.aplusTeacher.feature.courseStatics.CourseStaticsActivity
import com.fenleren.aplusTeacher.feature.forgetPassword.ForgetPasswordActivity
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.language.LanguageActivity
import com.fenleren.aplusTeacher.feature.login.LoginActivity
import com.fenleren.aplusTeacher.feature.privacy.PrivacyActivity
import com.fenleren.aplusTeacher.feature.register.RegisterActivity
import com.fenleren.aplusTeacher.feature.resetPassword.ResetPasswordActivity
import com.fenleren.aplusTeacher.feature.splash.SplashActivity
import com.fenleren.aplusTeacher.feature.successPage.SuccessPageActivity
import com.fenleren.aplusTeacher.feature.terms.TermsActivity
import com.fenleren.aplusTeacher.startSplash
import com.fenleren.aplusTeacher.registerFreshTeacher
import com.fenleren.aplusTeacher.logInAsTeacher
import com.fenleren.aplusTeacher.waitUntil
import com.fenleren.aplusTeacher.wipeSavedPreferences
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.core.casesHandler.ServicesTransform.transform
import com.fenraria.domain.gateways.serverGateways.SystemApi
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.enums.EStartRoute
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.ByteArrayInputStream
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/** Beyond StartTest: routes, language, login by code, visitor, register, reset. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Runs before every test. Both language calls come after the wipe, because the wipe would
     * otherwise erase them.
     */
    @Before
    fun freshInstall() {
        wipeSavedPreferences()
        UseCaseImpl().setSelectLanguage()
        UseCaseImpl().setSystemLanguage("en")
    }

    /**
     * Each call removes one intent from the application's started-activity record and returns null
     * once the record is empty, so reading an intent also consumes it.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    /**
     * Drains the record, so the next started() sees only screens started after this point.
     */
    private fun forgetStarted() { while (started() != null) continue }

    /**
     * Sets the component on the intent itself, so an intent taken from started() or a bare
     * Intent() opens as the given type. setup() then takes the activity through create, start and
     * resume.
     */
    private fun <A : Activity> open(intent: Intent, type: Class<A>): A =
        Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()

    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Returns null when the layout shows no error; the register tests rely on that to assert that
     * a field has passed or been cleared.
     */
    private fun Activity.errorUnder(id: Int) = findViewById<TextInputLayout>(id).error?.toString()
    /**
     * Polls until the asynchronous work has started a screen, and returns that intent already
     * consumed from the record.
     */
    private fun waitForScreen(): Intent {
        var next: Intent? = null
        waitUntil { next = started(); next != null }
        return next!!
    }

    /**
     * The count is taken before the action, so a toast left by an earlier step cannot end the
     * wait. For example, with 2 toasts shown the wait ends only at the third, and its text is
     * returned.
     */
    private fun toastAfter(action: () -> Unit): String {
        val shown = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /** The screen the splash starts last (a notification's target comes after its parent stack). */
    private fun splashRoute(intent: Intent = Intent()): Intent? {
        // Drains earlier intents first, so the returned intent can only be one the splash started.
        forgetStarted()
        startSplash(intent)
        return started()
    }

    /**
     * A wiped, signed-out install must route to Login. After setUserAsVisitor, the same splash
     * must route to Home.
     */
    @Test
    fun splashSendsVisitorsHomeAndTheSignedOutToLogin() {
        assertEquals(LoginActivity::class.java.name, splashRoute()?.component?.className)
        UseCaseImpl().setUserAsVisitor()
        assertEquals(HomeActivity::class.java.name, splashRoute()?.component?.className)
    }

    /** Records the screens TaskStackBuilder starts, which this Robolectric passes by its own record. */
    @Implements(Instrumentation::class)
    class TaskStackRecorder : ShadowInstrumentation() {
        /**
         * Hands the user-specific call to execStartActivities so every intent of the stack reaches
         * the started-activity record, then returns 0 whatever that call gave.
         */
        @Implementation
        protected fun execStartActivitiesAsUser(
            who: Context, thread: IBinder?, token: IBinder?, target: Activity?, intents: Array<Intent>, options: Bundle?, userId: Int
        ): Int = execStartActivities(who, thread, token, target, intents, options).let { 0 }
    }

    /**
     * Each notification type is sent as a string extra with the id "7" as a string. Both course
     * kinds must open CourseDetailsActivity.
     */
    @Test
    @Config(shadows = [TaskStackRecorder::class])
    fun notificationExtrasOpenTheirScreenWithTheId() {
        mapOf(
            "new_subscription" to CourseStaticsActivity::class.java, "chat" to ChatActivity::class.java,
            "rate" to CourseReviewActivity::class.java, "new_course" to CourseDetailsActivity::class.java,
            "new_course_video" to CourseDetailsActivity::class.java
        ).forEach { (type, screen) ->
            val target = splashRoute(Intent().putExtra("notificationable_type", type).putExtra("notificationable_id", "7"))!!
            // The type is the assertion message, so a failure names the type that routed wrongly.
            assertEquals(type, screen.name, target.component?.className)
            // The id must arrive as the Int 7, under EXTRA_ROOM_ID for chat and courseId for the
            // rest. The default 0 makes a missing extra fail.
            assertEquals(type, 7, target.getIntExtra(if (type == "chat") "EXTRA_ROOM_ID" else "courseId", 0))
        }
    }

    /**
     * Picking Arabic must restart at Login with the Arabic title and a right-to-left layout. The
     * wrong-password toast must then arrive in Arabic as well, which shows that the server was
     * asked in that language.
     */
    @Test
    fun arabicIsAppliedToScreensAndSentToTheServer() {
        val language = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        language.tap(R.id.viewAr)
        language.tap(R.id.btnConfirmLanguage)
        val login = open(waitForScreen(), LoginActivity::class.java)
        assertEquals("تسجيل الدخول", login.findViewById<TextView>(R.id.tvToolBarTitle).text.toString())
        assertEquals(View.LAYOUT_DIRECTION_RTL, login.window.decorView.layoutDirection)
        login.type(R.id.tieUserName to TEACHER, R.id.tiePassword to "wrong-password")
        assertEquals("اسم المستخدم أو الهاتف أو كلمة المرور غير صحيحة", toastAfter { login.tap(R.id.btnLogin) })
        // A refused login must start no screen.
        assertNull(started())
    }

    /**
     * Covers the whole code login: wrong code, the resend countdown, a resent code, then Home with
     * the user and route saved.
     */
    @Test
    fun loginByCodeReachesHomeAndWrongCodeOrResendAreHandled() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.tieUserName to TEACHER, R.id.tiePassword to TEACHER_PASSWORD)
        // codeSentTo wraps the tap that makes the server send a code to the teacher's phone.
        codeSentTo(TEACHER_PHONE) { login.tap(R.id.btnLogin) }
        val toCode = waitForScreen()
        // The check screen gets the typed username under "phone" and the password alongside it, so
        // it can finish the login.
        assertEquals(TEACHER, toCode.getStringExtra("phone"))
        assertEquals(TEACHER_PASSWORD, toCode.getStringExtra("password"))
        val check = open(toCode, CheckCodeForLoginActivity::class.java)
        // A code of "0000" must be refused with a toast and must start no screen.
        check.type(R.id.tieCode to "0000")
        assertEquals("The code is not correct", toastAfter { check.tap(R.id.btnConfirm) })
        // Moves the main looper clock on 60 seconds, after which the resend link must be visible
        // again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, check.findViewById<View>(R.id.tvResendCode).visibility)
        // The code returned from the resend is the one typed below. The resend link hides again
        // while its new countdown runs.
        val code = codeSentTo(TEACHER_PHONE) { check.tap(R.id.tvResendCode) }
        waitUntil { check.findViewById<View>(R.id.tvResendCode).visibility == View.INVISIBLE }
        check.type(R.id.tieCode to code)
        check.tap(R.id.btnConfirm)
        val home = waitForScreen()
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        // A confirmed code must store the user and switch the start route to USER_ROUTE before the
        // course list loads.
        assertEquals(TEACHER, UseCaseImpl().getUserData()?.username)
        assertEquals(EStartRoute.USER_ROUTE, UseCaseImpl().getStartRoute())
        val courses = open(home, HomeActivity::class.java).findViewById<RecyclerView>(R.id.rvCourses)
        waitUntil { (courses.adapter?.itemCount ?: 0) > 0 }
    }

    /**
     * Each restricted action taken as a visitor must leave the home tab selected and show a
     * snackbar whose action starts Login.
     */
    @Test
    fun visitorReachesHomeAndVisitorOnlyAreasOfferLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tap(R.id.tvVisitor)
        // Asserted right after the tap with no wait, so the visitor route is saved synchronously.
        assertEquals(EStartRoute.VISITOR_ROUTE, UseCaseImpl().getStartRoute())
        val home = open(waitForScreen(), HomeActivity::class.java)
        // courseId is put as an Int here, matching how the other tests pass it.
        val course = open(Intent().putExtra("courseId", 1), CourseDetailsActivity::class.java)
        waitUntil { course.findViewById<View>(R.id.viewContainer).visibility == View.VISIBLE }
        val tabs = home.findViewById<BottomNavigationView>(R.id.bnvProviderHome)
        // Each pair names the screen whose window holds the snackbar, together with an action
        // meant only for signed-in users.
        listOf<Pair<Activity, () -> Unit>>(
            home to { tabs.selectedItemId = R.id.navigation_messages }, home to { tabs.selectedItemId = R.id.navigation_subscription },
            home to { home.tap(R.id.viewNotification) }, course to { course.tap(R.id.btnSubscribe) }
        ).forEach { (screen, visitorOnly) ->
            visitorOnly()
            ShadowLooper.idleMainLooper()
            // The bottom navigation must refuse the tab change, so home stays selected after every
            // action.
            assertEquals(R.id.navigation_home, tabs.selectedItemId)
            // Collects the snackbar action views in that screen's window. last() throws when none
            // is present, which fails that round.
            val snackbars = screen.window.decorView.allViews.filter { it.id == com.google.android.material.R.id.snackbar_action }.toList()
            snackbars.last().performClick()
            assertEquals(LoginActivity::class.java.name, started()?.component?.className)
        }
    }

    /**
     * Registers a unique teacher with a picked country code and a profile photo, confirms the
     * resent code, and ends at Home through the splash.
     */
    @Test
    fun registerWithPhotoAndCodeLandsHomeAsTheNewTeacher() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // Waits for the country code field to be filled with its loaded default.
        waitUntil { register.findViewById<EditText>(R.id.tieCountryCode).text.toString() == "966" }
        register.tap(R.id.tieCountryCode)
        ShadowLooper.idleMainLooper()
        val countries = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSingleSelect)
        // The dialog's list is never laid out in the test, so it is measured and laid out by hand
        // to create the row view holders.
        countries.measure(0, 0); countries.layout(0, 0, 1000, 1000)
        // Picking row 1 must replace the code with "20".
        countries.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("20", register.findViewById<EditText>(R.id.tieCountryCode).text.toString())
        // With storage permission already granted, tapping the profile view must go straight to
        // the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        register.tap(R.id.viewProfile)
        ShadowLooper.idleMainLooper()
        val photo = Uri.parse("content://com.example.gallery/photo.png")
        // The content URI is registered with 64 bytes (0 to 63), so the app has data to read and
        // upload.
        shadowOf(register.contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        // Answers the picker request with RESULT_OK and the photo URI, as a gallery would.
        shadowOf(register).receiveResult(shadowOf(register).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        // Drains the picker intent so the screen after registering is read cleanly.
        forgetStarted()
        // The last 8 digits of nanoTime make the username, phone and email unique per run. For
        // example, "12345678" gives nour12345678 and the phone 5512345678.
        val n = System.nanoTime().toString().takeLast(8)
        register.type(
            R.id.tieFirstName to "Nour", R.id.tieLastName to "Saleh", R.id.tieUserName to "nour$n", R.id.tiePhone to "55$n",
            R.id.tieMail to "nour$n@example.com", R.id.tiePassword to "pass1234", R.id.tieRePassword to "pass1234"
        )
        register.findViewById<CheckBox>(R.id.cbTerms).isChecked = true
        // This first code is replaced by the resent one below; only the latest code is typed.
        var code = codeSentTo("55$n") { register.tap(R.id.btnRegister) }
        val check = open(waitForScreen(), CheckCodeForRegisterActivity::class.java)
        code = codeSentTo("55$n") { check.tap(R.id.tvResendCode) }
        check.type(R.id.tieCode to code)
        check.tap(R.id.btnConfirm)
        val success = open(waitForScreen(), SuccessPageActivity::class.java)
        val user = UseCaseImpl().getUserData()!!
        assertEquals("nour$n", user.username)
        // The stored image path must contain /uploads/, which shows that the picked photo was
        // uploaded.
        assertTrue(user.image!!.contains("/uploads/"))
        success.tap(R.id.btnConfirmOk)
        // Confirming the success page restarts at the splash, which now routes the stored user to
        // Home.
        assertEquals(SplashActivity::class.java.name, started()?.component?.className)
        assertEquals(HomeActivity::class.java.name, splashRoute()?.component?.className)
    }

    /**
     * Checks the terms and privacy links, the local field errors, and then the server's refusal of
     * a username that is already taken.
     */
    @Test
    fun registerChecksEachFieldThenShowsTheServersRefusal() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        waitUntil { register.findViewById<EditText>(R.id.tieCountryCode).text.isNotEmpty() }
        register.tap(R.id.tvTerms)
        assertEquals(TermsActivity::class.java.name, started()?.component?.className)
        register.tap(R.id.tvPrivacy)
        assertEquals(PrivacyActivity::class.java.name, started()?.component?.className)
        // The other fields are left empty. The email is malformed, the 5-character password is
        // short, and the repeat does not match.
        register.type(R.id.tieMail to "not-an-email", R.id.tiePassword to "12345", R.id.tieRePassword to "54321")
        register.tap(R.id.btnRegister)
        // Every listed layout must show an error. The entry name is the assertion message, so a
        // failure names the field.
        listOf(R.id.tilFirstName, R.id.tilLastName, R.id.tilUserName, R.id.tilPhone, R.id.tilMail, R.id.tilPassword, R.id.tilRePassword)
            .forEach { assertNotNull(register.resources.getResourceEntryName(it), register.errorUnder(it)) }
        // The country code is already filled with its default, so it must stay free of errors.
        assertNull(register.errorUnder(R.id.tilCountryCode))
        // Read with no wait, so the terms toast appears synchronously with the local checks.
        assertEquals(register.getString(R.string.should_accept_terms), ShadowToast.getTextOfLatestToast())
        // All fields are now valid, but the username is the seeded teacher's, so the refusal can
        // only come from the server.
        register.type(
            R.id.tieFirstName to "Sami", R.id.tieLastName to "Haddad", R.id.tieUserName to TEACHER, R.id.tiePhone to "512345678",
            R.id.tieMail to "someone.new@example.com", R.id.tiePassword to "pass1234", R.id.tieRePassword to "pass1234"
        )
        register.findViewById<CheckBox>(R.id.cbTerms).isChecked = true
        assertEquals("Already used by another account: username", toastAfter { register.tap(R.id.btnRegister) })
        // A valid email must clear its earlier error, and the refused registration must start no
        // screen.
        assertNull(register.errorUnder(R.id.tilMail))
        assertNull(started())
    }

    @Test
    fun forgottenPasswordIsResetByEmailCodeAndTheNewOneLogsIn() {
        // a new account, so the seeded teacher's password stays
        val account = registerFreshTeacher()
        // Clears the session that registration left behind, so the login screen starts signed out.
        UseCaseImpl().clearUserData()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tap(R.id.tvForgetPassword)
        val forget = open(started()!!, ForgetPasswordActivity::class.java)
        forget.type(R.id.tieMail to account.email)
        // The reset code is sent to the account's email, not to a phone.
        val code = codeSentTo(account.email) { forget.tap(R.id.btnConfirm) }
        val check = open(waitForScreen(), CheckCodeForForgetPasswordActivity::class.java)
        check.type(R.id.tieCode to code)
        check.tap(R.id.btnConfirm)
        val reset = open(waitForScreen(), ResetPasswordActivity::class.java)
        reset.type(R.id.tiePassword to "newpass1", R.id.tieRePassword to "newpass1")
        reset.tap(R.id.btnConfirm)
        // Saving the new password ends at the splash.
        assertEquals(SplashActivity::class.java.name, waitForScreen().component?.className)
        // Logs in directly through the use case: the new password must succeed, and
        // TEACHER_PASSWORD must now be refused with the user-side error.
        assertTrue(runBlocking { UseCaseImpl().login(account.userName, "newpass1") } is Results.Success)
        assertEquals(Results.Error(Results.FailureReason.USER_SIDE, "Wrong username/phone or password"),
            runBlocking { UseCaseImpl().login(account.userName, TEACHER_PASSWORD) })
    }

    @Test
    fun expiredTokenClearsTheUserAndRestartsAtSplash() {
        logInAsTeacher()
        // Ends the session on the server. HomeActivity's refused request is then expected to clear
        // the stored user and restart at the splash with LOGIN_ROUTE.
        runBlocking { UseCaseImpl().logOut() }
        open(Intent(), HomeActivity::class.java)
        waitUntil { UseCaseImpl().getUserData() == null }
        assertEquals(SplashActivity::class.java.name, waitForScreen().component?.className)
        assertEquals(EStartRoute.LOGIN_ROUTE, UseCaseImpl().getStartRoute())
    }

    @Test
    fun anUnreachableServerIsOffline() {
        // Binding port 0 gets a free port, and use closes the socket again. A connection there is
        // very likely refused, which transform must map to OFFLINE with a null message.
        val closedPort = ServerSocket(0).use { it.localPort }
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:$closedPort/api/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(SystemApi::class.java)
        assertEquals(Results.Error(Results.FailureReason.OFFLINE, null), api.getAboutApp().transform())
    }
}
