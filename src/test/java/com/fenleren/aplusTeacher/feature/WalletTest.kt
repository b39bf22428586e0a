/*
 * Robolectric tests of the teacher's wallet tab in HomeActivity and of the bank account screens
 * reached from it and from ProfileActivity. Before each test, preferences are wiped and the system
 * language is set to "en". Each test then logs in or registers a teacher through shared helpers.
 * The private helpers open the wallet fragment through the bottom navigation, wait for dialogs and
 * started intents, read bank names from the account list and pick entries from the "options"
 * dialog fragment. Loading is asynchronous, so checks wait through waitUntil or idle the main
 * looper instead of asserting at once. Screens opened by a click are rebuilt from the recorded
 * intent.
 */
package com.fenleren.aplusTeacher.feature

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.aplusTeacher.*
import com.fenleren.aplusTeacher.feature.banksAccount.BanksAccountActivity
import com.fenleren.aplusTeacher.feature.createBankAccount.CreateBankAccountActivity
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.profile.ProfileActivity
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.UseCaseImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** The wallet and the bank accounts. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @Before
    fun freshInstall() {
        wipeSavedPreferences()
        // The tests compare against literal English text such as "You have no balance to
        // withdraw", so the language is fixed first.
        UseCaseImpl().setSystemLanguage("en")
    }

    private fun walletTab(): Pair<HomeActivity, Fragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Selecting this item is how the tests reach the wallet. Idling the main looper lets the
        // navigation run before the host fragment is looked up.
        home.findViewById<BottomNavigationView>(R.id.bnvProviderHome).selectedItemId = R.id.navigation_subscription
        ShadowLooper.idleMainLooper()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_provider_fragment)!!
        // The wallet is the primary navigation fragment of the host's child manager. The !! fails
        // the test at once if the tab did not open.
        return home to host.childFragmentManager.primaryNavigationFragment!!
    }

    private fun dialogWith(id: Int): Dialog {
        // Waits for a dialog that is showing and contains the wanted view, because an earlier
        // dialog can still be the latest one when the click returns.
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(id) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun pickFirstAccountAndConfirm(dialog: Dialog) {
        // The first row is selected before confirm, since confirm with nothing picked keeps the
        // dialog open.
        dialog.findViewById<RecyclerView>(R.id.rvSelectAccount).row(0).performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, value: String) = findViewById<TextInputEditText>(id).setText(value)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.started(): Intent {
        // peek waits without consuming the intent. nextStartedActivity then takes it, so each
        // started intent is returned once.
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    // Collects the bank name of every row in order. A list with no adapter gives an empty list.
    private fun BanksAccountActivity.names() = findViewById<RecyclerView>(R.id.rvAccounts).let { list ->
        (0 until (list.adapter?.itemCount ?: 0)).map { (list.row(it).findViewById<TextView>(R.id.tvBankName)).text.toString() }
    }

    private fun BanksAccountActivity.option(row: Int, title: Int) {
        findViewById<RecyclerView>(R.id.rvAccounts).row(row).findViewById<View>(R.id.ivMore).performClick()
        ShadowLooper.idleMainLooper()
        // The row's more button shows a DialogFragment tagged "options" whose root view is the
        // RecyclerView. Rows are matched by the text of the given string resource, and first
        // throws if none matches.
        val options = (supportFragmentManager.findFragmentByTag("options") as DialogFragment).requireView() as RecyclerView
        (0 until options.adapter!!.itemCount).map { options.row(it) as TextView }.first { it.text == getString(title) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    // Clicks one button of the latest AlertDialog, the delete confirmation in these tests, then
    // idles so the answer is handled.
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun walletShowsTheBalanceAndAWithdrawalReloadsIt() {
        logInAsTeacher()
        val (home, wallet) = walletTab()
        val view = wallet.requireView()
        val balance = view.findViewById<TextView>(R.id.tvCurrentBalance)
        val rows = view.findViewById<RecyclerView>(R.id.rvWallet)
        waitUntil { balance.text.isNotEmpty() }
        // The logged-in teacher must start with a nonzero balance and some rows, because the
        // withdrawal below expects "0 SAR" and exactly one extra row.
        assertNotEquals("0 SAR", balance.text.toString())
        val before = rows.adapter!!.itemCount
        assertTrue(before > 0)

        view.findViewById<View>(R.id.btnWithDraw).performClick()
        val dialog = dialogWith(R.id.tvConfirm)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirm with no account picked must leave the dialog open.
        assertTrue("confirm without a pick keeps the dialog", dialog.isShowing)
        pickFirstAccountAndConfirm(dialog)
        // Withdrawing the whole balance reloads both views. With 3 rows before, the wait ends at
        // "0 SAR" and 4 rows, and the new withdrawal order is at row 0.
        waitUntil { balance.text.toString() == "0 SAR" && rows.adapter!!.itemCount == before + 1 }
        assertEquals(home.getString(R.string.success), ShadowToast.getTextOfLatestToast())
        assertEquals(home.getString(R.string.withdraw_order), rows.row(0).findViewById<TextView>(R.id.tvWalletType).text)

        view.findViewById<View>(R.id.btnWithDraw).performClick()
        // The !== check skips the first dialog if it is still the latest, so only the newly opened
        // one is used.
        waitUntil { ShadowDialog.getLatestDialog().let { it !== dialog && it.findViewById<View>(R.id.tvAddNewAccount) != null } }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAddNewAccount).performClick()
        assertEquals(CreateBankAccountActivity::class.java.name, home.started().component?.className)
    }

    @Test
    fun aNewTeacherSeesTheEmptyViewIsSentToAddAnAccountAndCannotWithdrawNothing() {
        registerFreshTeacher()
        val (home, wallet) = walletTab()
        val view = wallet.requireView()
        waitUntil { view.findViewById<TextView>(R.id.tvCurrentBalance).text.toString() == "0 SAR" }
        // With no transactions, the empty view is shown and the list is hidden.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.viewNoTransaction).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.rvWallet).visibility)

        // Without a bank account, withdraw opens CreateBankAccountActivity instead of the account
        // picker.
        view.findViewById<View>(R.id.btnWithDraw).performClick()
        assertEquals(CreateBankAccountActivity::class.java.name, home.started().component?.className)

        // An account is added directly through the use case, so the next click shows the picker.
        // The zero balance then only yields the toast.
        runBlocking { UseCaseImpl().createBankAccount("Fresh Bank", "Fresh Teacher", "SA0000001") }
        view.findViewById<View>(R.id.btnWithDraw).performClick()
        pickFirstAccountAndConfirm(dialogWith(R.id.tvConfirm))
        waitUntil { ShadowToast.getTextOfLatestToast() == "You have no balance to withdraw" }
    }

    @Test
    fun bankAccountsFromProfileAddReloadAndDeleteAfterYes() {
        logInAsTeacher()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.click(R.id.viewBankAccounts)
        // The controller is kept so the list screen can later be paused and resumed like a return
        // from the create screen.
        val controller = Robolectric.buildActivity(BanksAccountActivity::class.java, profile.started()).setup()
        val banks = controller.get()
        waitUntil { banks.names().isNotEmpty() }
        val seeded = banks.names()
        assertTrue("National Bank" in seeded)

        banks.click(R.id.fabCreate)
        val create = Robolectric.buildActivity(CreateBankAccountActivity::class.java, banks.started()).setup().get()
        create.type(R.id.tieBank, "Second Bank")
        create.type(R.id.tieUserName, "Sami Haddad")
        create.type(R.id.tieAccount, "SA1100000000000000000001")
        create.click(R.id.btnConfirm)
        // isFinishing means the create screen closed after saving.
        waitUntil { create.isFinishing }
        // The list reloads on resume, and the new account is expected after the existing ones.
        controller.pause().resume()
        waitUntil { banks.names() == seeded + "Second Bank" }

        // The new account sits at index seeded.size. For example, one seeded account puts it at
        // row 1.
        banks.option(seeded.size, R.string.delete)
        // Answering no must leave the list unchanged. The yes below deletes the account and the
        // list reloads to the seeded accounts.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(seeded + "Second Bank", banks.names())
        banks.option(seeded.size, R.string.delete)
        answer(DialogInterface.BUTTON_POSITIVE)
        waitUntil { banks.names() == seeded }
    }

    @Test
    fun editingAnAccountOpensItPrefilledAndKeepsItsId() {
        registerFreshTeacher()
        runBlocking { UseCaseImpl().createBankAccount("Fresh Bank", "Fresh Teacher", "SA0000001") }
        // single() throws unless exactly one account exists, so the account created above is the
        // one later compared.
        val account = (runBlocking { UseCaseImpl().getBankAccountList() } as Results.Success).value.single()
        val banks = Robolectric.buildActivity(BanksAccountActivity::class.java).setup().get()
        waitUntil { banks.names() == listOf("Fresh Bank") }

        banks.option(0, R.string.edit)
        val intent = banks.started()
        // The edit option reuses the create screen and marks the intent with isEdit.
        assertTrue(intent.getBooleanExtra("isEdit", false))
        val edit = Robolectric.buildActivity(CreateBankAccountActivity::class.java, intent).setup().get()
        assertEquals(listOf("Fresh Bank", "Fresh Teacher", "SA0000001"), listOf(R.id.tieBank, R.id.tieUserName, R.id.tieAccount).map { edit.text(it) })
        edit.type(R.id.tieAccount, "SA0000002")
        edit.click(R.id.btnConfirm)
        waitUntil { edit.isFinishing }
        // Only accountNo may change. The id and the other fields must stay, and the list must
        // still hold one account.
        assertEquals(listOf(account.copy(accountNo = "SA0000002")), (runBlocking { UseCaseImpl().getBankAccountList() } as Results.Success).value)
    }
}
