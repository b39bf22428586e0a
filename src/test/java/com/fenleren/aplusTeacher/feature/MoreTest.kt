/*
 * Robolectric tests for the More tab and the screens it leads to: profile, profile editing, phone
 * and password changes, settings, info pages, FAQ paging, support and form validation. Each test
 * starts from wiped preferences with English set as the system language. Small private helpers
 * wrap building activities, typing, clicking, popping started intents, answering dialogs and
 * reading field errors. Tests that change account data register a fresh teacher. They then verify
 * the change beyond the screen, through UseCaseImpl logins, stored user data or the server log.
 */
package com.fenleren.aplusTeacher.feature

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.aplusTeacher.*
import com.fenleren.aplusTeacher.feature.aboutApp.AboutAppActivity
import com.fenleren.aplusTeacher.feature.banksAccount.BanksAccountActivity
import com.fenleren.aplusTeacher.feature.changePassword.ChangePasswordActivity
import com.fenleren.aplusTeacher.feature.changePhone.ChangePhoneActivity
import com.fenleren.aplusTeacher.feature.checkCodeForChangePhone.CheckCodeForChangePhoneActivity
import com.fenleren.aplusTeacher.feature.confirmPhone.ConfirmPhoneActivity
import com.fenleren.aplusTeacher.feature.courseReview.CourseReviewActivity
import com.fenleren.aplusTeacher.feature.createBankAccount.CreateBankAccountActivity
import com.fenleren.aplusTeacher.feature.editProfile.EditProfileActivity
import com.fenleren.aplusTeacher.feature.faq.FaqActivity
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.privacy.PrivacyActivity
import com.fenleren.aplusTeacher.feature.profile.ProfileActivity
import com.fenleren.aplusTeacher.feature.settings.SettingsActivity
import com.fenleren.aplusTeacher.feature.splash.SplashActivity
import com.fenleren.aplusTeacher.feature.support.SupportActivity
import com.fenleren.aplusTeacher.feature.terms.TermsActivity
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.repositories.RepositoryImpl
import com.fenraria.domain.useCases.UseCaseImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

/** The More tab, profile, settings and the info pages. */
@RunWith(RobolectricTestRunner::class)
class MoreTest {

    /**
     * English is set explicitly because the settings test expects the English button checked at
     * first.
     */
    @Before
    fun freshInstall() {
        wipeSavedPreferences()
        UseCaseImpl().setSystemLanguage("en")
    }

    /**
     * Builds the activity with the optional intent and runs setup, which creates, starts and
     * resumes it, then returns it.
     */
    private inline fun <reified A : Activity> open(intent: Intent? = null): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, value: String) = findViewById<TextInputEditText>(id).setText(value)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Waits because many screens start the next activity only after an asynchronous call.
     * nextStartedActivity then removes the intent, so each call sees the following one.
     */
    private fun Activity.started(): Intent {
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }
    /**
     * Clicks the given button of the latest AlertDialog and idles the looper, so the click's
     * effects land before the next assertion.
     */
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }
    /**
     * Returns, in argument order, the ids of the layouts whose error is set, so a whole form's
     * failures compare against one list.
     */
    private fun Activity.erred(vararg ids: Int) = ids.filter { findViewById<TextInputLayout>(it).error != null }

    @Test
    fun moreTabShowsTheUserAndOpensEveryOption() {
        logInAsTeacher()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.findViewById<BottomNavigationView>(R.id.bnvProviderHome).selectedItemId = R.id.navigation_more
        // Idling lets the tab switch finish before its views are read.
        ShadowLooper.idleMainLooper()
        // The header shows the logged-in teacher's name, and the second line shows the email.
        assertEquals("Sami Haddad", home.text(R.id.tvName))
        assertEquals("teacher@example.com", home.text(R.id.tvLocation))
        // the stand-in serves 64 px pictures, the ic_default_user placeholder is 48 px
        waitUntil { (home.findViewById<ImageView>(R.id.ivCompanyLogo).drawable as? BitmapDrawable)?.bitmap?.width == 64 }

        val options = home.findViewById<RecyclerView>(R.id.rvMoreOptions)
        // Ten options: rows 0 to 7 open the screens in the order listed, row 8 opens a store page
        // and row 9 shares the app.
        assertEquals(10, options.adapter!!.itemCount)
        listOf(ProfileActivity::class, CourseReviewActivity::class, SettingsActivity::class, AboutAppActivity::class,
            FaqActivity::class, PrivacyActivity::class, TermsActivity::class, SupportActivity::class).forEachIndexed { i, screen ->
            options.row(i).performClick()
            assertEquals(screen.java.name, home.started().component?.className)
        }
        val app = RuntimeEnvironment.getApplication()
        // With checkActivities on, startActivity fails for intents that nothing resolves. On the
        // first pass only the web page resolves and is the one started. Once the market address
        // also resolves, it is the one chosen.
        val store = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } }
        shadowOf(app).checkActivities(true)
        listOf("https://play.google.com/store/apps/details", "market://details").forEach { page ->
            val target = "$page?id=com.fenleren.aplus"
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(target)), store)
            options.row(8).performClick()
            assertEquals(target, home.started().dataString)
        }
        // Checking is switched off again, so the share chooser below starts without a registered
        // resolver.
        shadowOf(app).checkActivities(false)
        options.row(9).performClick()
        // The share row starts a chooser, and the actual send intent rides in its EXTRA_INTENT.
        val share = home.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(home.getString(R.string.share_app), share.getStringExtra(Intent.EXTRA_TEXT))

        // Turning the user into a visitor and resuming makes the header fall back to the welcome
        // text, so the header is refreshed on resume.
        UseCaseImpl().setUserAsVisitor()
        controller.pause().resume()
        assertEquals(home.getString(R.string.welcome), home.text(R.id.tvName))
    }

    @Test
    fun profileOpensItsScreensAndLogOutEndsTheSession() {
        // Keeps the returned user so its data can be saved back after logout.
        val user = logInAsTeacher()
        val profile = open<ProfileActivity>()
        mapOf(R.id.viewEditProfile to EditProfileActivity::class, R.id.viewEditPhone to ChangePhoneActivity::class,
            R.id.viewEditPassword to ChangePasswordActivity::class, R.id.viewBankAccounts to BanksAccountActivity::class)
            .forEach { (row, screen) -> profile.click(row); assertEquals(screen.java.name, profile.started().component?.className) }

        profile.click(R.id.viewLogOut)
        val splash = profile.started()
        assertEquals(SplashActivity::class.java.name, splash.component?.className)
        // Both flags together clear the task, so back cannot return to the logged-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.flags)
        assertNull(UseCaseImpl().getUserData())
        // Putting the old user data back still gets UNAUTHORIZED from the profile call, so logout
        // ended the session on the server, not only in local storage.
        RepositoryImpl().saveUserData(user)
        val stale = runBlocking { UseCaseImpl().getUserUpdatedProfile() } as Results.Error
        assertEquals(Results.FailureReason.UNAUTHORIZED, stale.reason)
    }

    @Test
    fun editProfileIsFilledFromTheServerAndSavesWithAndWithoutAPhoto() {
        val data = registerFreshTeacher()
        val edit = open<EditProfileActivity>()
        // The fields fill from the server after the screen opens, hence the wait on the user name.
        waitUntil { edit.text(R.id.tieUserName) == data.userName }
        assertEquals(listOf(data.firstName, data.lastName, data.email), listOf(R.id.tieFirstName, R.id.tieLastName, R.id.tieMail).map { edit.text(it) })
        edit.type(R.id.tieFirstName, "Renamed")
        edit.click(R.id.btnRegister)
        waitUntil { edit.isFinishing }
        // Once the screen finishes, the locally saved user carries the new first name.
        assertEquals("Renamed", UseCaseImpl().getUserData()!!.fname)

        // The permission is granted first, so tapping the photo opens the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val again = open<EditProfileActivity>()
        waitUntil { again.text(R.id.tieFirstName) == "Renamed" }
        again.click(R.id.viewProfile)
        ShadowLooper.idleMainLooper()
        val pick = shadowOf(again).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A plain path, not content://: the host JVM can't open the descriptors the image decoder uses.
        val photo = Uri.parse(File.createTempFile("photo", ".png").path)
        // Registers a short stream for the picked path, so the screen can open that Uri through
        // the content resolver.
        shadowOf(again.contentResolver).registerInputStream(photo, byteArrayOf(-119, 80, 78, 71).inputStream())
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        again.click(R.id.btnRegister)
        waitUntil { again.isFinishing }
        // After saving with a photo, the stored image is a server URL under /uploads/.
        assertTrue(UseCaseImpl().getUserData()!!.image!!.contains("/uploads/"))
    }

    @Test
    fun changePhoneSendsTheCodeToTheNewNumberWhichThenLogsIn() {
        val data = registerFreshTeacher()
        val change = open<ChangePhoneActivity>()
        // The country code loads as 966, and row 1 of the code dialog switches it to 20.
        waitUntil { change.text(R.id.tieCountryCode) == "966" }
        change.click(R.id.tieCountryCode)
        (ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSingleSelect)).row(1).performClick()
        assertEquals("20", change.text(R.id.tieCountryCode))
        // Replaces the first two digits of the registered number with 57, giving a different
        // number of the same length.
        val phone = "57" + data.phone.drop(2)
        change.type(R.id.tiePhone, phone)
        val code = codeSentTo(phone) { change.click(R.id.btnConfirm) }
        // The check screen receives the new phone and country code as extras.
        val next = change.started()
        assertEquals(listOf(CheckCodeForChangePhoneActivity::class.java.name, phone, "20"),
            listOf(next.component?.className, next.getStringExtra("phone"), next.getStringExtra("countryCode")))
        val check = open<CheckCodeForChangePhoneActivity>(next)
        check.type(R.id.tieCode, code)
        check.click(R.id.btnConfirm)
        assertEquals(HomeActivity::class.java.name, check.started().component?.className)
        // After the change, only the new number logs in with the same password.
        assertTrue(runBlocking { UseCaseImpl().login(phone, TEACHER_PASSWORD) } is Results.Success)
        assertTrue(runBlocking { UseCaseImpl().login(data.phone, TEACHER_PASSWORD) } is Results.Error)
    }

    @Test
    fun changePasswordRefusesAWrongOldOneThenLoginNeedsTheNewOne() {
        val data = registerFreshTeacher()
        val change = open<ChangePasswordActivity>()
        change.type(R.id.tiePassword, "wrong-old")
        change.type(R.id.tieNewPassword, "brand-new1")
        change.type(R.id.tieReNewPassword, "brand-new1")
        change.click(R.id.btnConfirm)
        // A wrong old password brings back the server's message as a toast, and the screen stays
        // open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "The old password is wrong" }
        assertFalse(change.isFinishing)
        change.type(R.id.tiePassword, TEACHER_PASSWORD)
        change.click(R.id.btnConfirm)
        waitUntil { change.isFinishing }
        // After the change, the old password fails and the new one succeeds.
        assertTrue(runBlocking { UseCaseImpl().login(data.userName, TEACHER_PASSWORD) } is Results.Error)
        assertTrue(runBlocking { UseCaseImpl().login(data.userName, "brand-new1") } is Results.Success)
    }

    @Test
    fun settingsSwitchesLanguageAfterYesAndShowsTheNotificationState() {
        val nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // Notifications are disabled before the screen opens, so the switch must start unchecked.
        shadowOf(nm).setNotificationsEnabled(false)
        val settings = open<SettingsActivity>()
        assertTrue(settings.findViewById<RadioButton>(R.id.rbEnglish).isChecked)
        assertFalse(settings.findViewById<Switch>(R.id.swNotifications).isChecked)
        settings.click(R.id.viewControlNotification)
        val system = settings.started()
        // The notification row opens the system's app notification settings for this package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", system.action)
        assertEquals(settings.packageName, system.getStringExtra("android.provider.extra.APP_PACKAGE"))

        // Declining the language dialog keeps English.
        settings.click(R.id.viewArabic)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("en", UseCaseImpl().getSystemLanguage())
        settings.click(R.id.viewArabic)
        // Accepting stores Arabic and restarts the app from the splash screen.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("ar", UseCaseImpl().getSystemLanguage())
        assertEquals(SplashActivity::class.java.name, settings.started().component?.className)
        val reopened = open<SettingsActivity>()
        assertTrue(reopened.findViewById<RadioButton>(R.id.rbArabic).isChecked)
        // The reopened screen checks the Arabic button and shows an Arabic toolbar title.
        assertEquals("الإعدادات", reopened.text(R.id.tvToolBarTitle))
    }

    @Test
    fun aboutPrivacyAndTermsShowTheServerPagesAsPlainText() {
        // Each page must show its expected words and contain no '<', so the server's markup is
        // rendered as plain text.
        mapOf(AboutAppActivity::class.java to "Teachers publish courses", PrivacyActivity::class.java to "We keep your name",
            TermsActivity::class.java to "must be your own work").forEach { (screen, words) ->
            val page = Robolectric.buildActivity(screen).setup().get()
            waitUntil { page.text(R.id.tvInformation).contains(words) }
            assertFalse(page.text(R.id.tvInformation).contains("<"))
        }
    }

    @Test
    fun faqLoadsTheNextPageOnScrollAndStopsAtTheLast() {
        val faq = open<FaqActivity>()
        val list = faq.findViewById<RecyclerView>(R.id.rvFaq)
        // The first page has at least 10 items. A large scroll loads the rest, 13 in all.
        waitUntil { list.adapter!!.itemCount >= 10 }
        list.scrollBy(0, 100000)
        waitUntil { list.adapter!!.itemCount == 13 }
        // A further scroll at the end adds nothing.
        list.scrollBy(0, 100000)
        ShadowLooper.idleMainLooper()
        assertEquals(13, list.adapter!!.itemCount)
        assertTrue((list.row(12).findViewById<TextView>(R.id.tvQuestion)).text.isNotEmpty())
    }

    @Test
    fun supportSendsTheMessageAndConfirmPhoneHasItsTitle() {
        val support = open<SupportActivity>()
        // The form waits for the default country code to load before being filled.
        waitUntil { support.text(R.id.tieCountryCode) == "966" }
        support.type(R.id.tieFirstName, "Nora Support")
        support.type(R.id.tiePhone, "500000077")
        support.type(R.id.tieMail, "nora@example.com")
        support.type(R.id.tieMsg, "Where is my payout?")
        support.click(R.id.btnSeRegister)
        waitUntil { support.isFinishing }
        // The server log file named by stub.server.log must record the contact with the entered
        // name, email and message.
        assertTrue(File(System.getProperty("stub.server.log")).readText().contains("CONTACT from Nora Support <nora@example.com>: Where is my payout?"))

        // ConfirmPhoneActivity opened without extras still shows its confirmation_code title.
        val confirm = open<ConfirmPhoneActivity>()
        assertEquals(confirm.getString(R.string.confirmation_code), confirm.text(R.id.tvToolBarTitle))
    }

    @Test
    fun formsMarkEachFieldThatFailsItsCheckAndSendNothing() {
        logInAsTeacher()
        val bank = open<CreateBankAccountActivity>()
        // The empty bank form flags all three fields.
        bank.click(R.id.btnConfirm)
        assertEquals(listOf(R.id.tilBank, R.id.tilUserName, R.id.tilAccount), bank.erred(R.id.tilBank, R.id.tilUserName, R.id.tilAccount))
        // Filling only the bank name clears that field's error on the next check.
        bank.type(R.id.tieBank, "Some Bank")
        bank.click(R.id.btnConfirm)
        assertEquals(listOf(R.id.tilUserName, R.id.tilAccount), bank.erred(R.id.tilBank, R.id.tilUserName, R.id.tilAccount))

        val support = open<SupportActivity>()
        waitUntil { support.text(R.id.tieCountryCode) == "966" }
        support.type(R.id.tieMail, "not-an-email")
        support.click(R.id.btnSeRegister)
        // The country code, already filled, is the only field not flagged. The malformed email is
        // flagged like the empty fields.
        assertEquals(listOf(R.id.tilFirstName, R.id.tilPhone, R.id.tilMail, R.id.tilMsg),
            support.erred(R.id.tilFirstName, R.id.tilCountryCode, R.id.tilPhone, R.id.tilMail, R.id.tilMsg))

        val password = open<ChangePasswordActivity>()
        password.type(R.id.tiePassword, "123")
        password.type(R.id.tieNewPassword, "brand-new1")
        password.type(R.id.tieReNewPassword, "brand-new2")
        password.click(R.id.btnConfirm)
        // The old password field holding 123 and the mismatched repeat are flagged, while the new
        // password passes.
        assertEquals(listOf(R.id.tilPassword, R.id.tilReNewPassword), password.erred(R.id.tilPassword, R.id.tilNewPassword, R.id.tilReNewPassword))

        // None of the rejected forms finished, started a screen or showed a toast, so validation
        // stopped each of them before anything was sent.
        listOf(bank, support, password).forEach { assertFalse(it.isFinishing); assertNull(shadowOf(it).peekNextStartedActivity()) }
        assertNull(ShadowToast.getLatestToast())
    }
}
