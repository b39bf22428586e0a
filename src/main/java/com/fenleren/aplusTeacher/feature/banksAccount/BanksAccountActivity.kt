/*
 * Lists bank accounts and lets the user add, edit or delete one. The list is fetched again on
 * every resume, so changes made on CreateBankAccountActivity appear on return. A row's more action
 * stores that row in selectedModel and opens an options sheet. The chosen option then acts on the
 * stored model: delete asks for confirmation first, and edit opens the create screen with the
 * model attached. After a successful delete the list is loaded again.
 */
package com.fenleren.aplusTeacher.feature.banksAccount

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.BankAccountModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.customViews.modalBottomSheet.ModalBottomSheetDialogFragment
import com.fenleren.aplusTeacher.core.customViews.modalBottomSheet.Option
import com.fenleren.aplusTeacher.core.dialogs.AppDialogs
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.feature.createBankAccount.CreateBankAccountActivity
import kotlinx.android.synthetic.main.activity_banks_account.*

class BanksAccountActivity : BaseActivity(), BankAccountAdapter.OnAccountAction,
    ModalBottomSheetDialogFragment.Listener {
    // Set by onMoreAccount before the options sheet opens and read by both menu actions; while it
    // is null, edit and delete do nothing.
    private var selectedModel: BankAccountModel? = null
    override fun layoutResource() = R.layout.activity_banks_account
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.bank_accounts))
        fabCreate?.setOnClickListener {
            startActivity(Intent(this, CreateBankAccountActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate refreshes the list after returning from the create
        // or edit screen.
        launching()
    }


    private fun launching() {
        ParaNormalProcess.viewProcessActivity(this, {
            UseCaseImpl().getBankAccountList()
        }) { accounts ->
            accounts?.let {
                updateUi(it)
            }
        }
    }

    private fun updateUi(accounts: List<BankAccountModel>) {
        // Each load builds a new adapter over a mutable copy of the list, replacing the previous
        // one.
        rvAccounts.layoutManager = LinearLayoutManager(this)
        rvAccounts.adapter = BankAccountAdapter(accounts.toMutableList(), this)
    }

    override fun onMoreAccount(model: BankAccountModel) {
        selectedModel = model
        ModalBottomSheetDialogFragment.Builder()
            .add(R.menu.menu_options_address_primary)
            .columns(1).show(supportFragmentManager, "options")
    }

    override fun onModalOptionSelected(tag: String?, option: Option) {
        when (option.id) {
            R.id.action_delete -> {
                AppDialogs.yesOrNoDialog(
                    this, getString(R.string.want_delete_account)
                ) { deleteAccount() }
            }
            R.id.action_edit -> selectedModel?.let {
                // Extras keyed isEdit and model are handed to the create screen.
                val pairs = arrayOf<Pair<String, Any?>>(
                    "isEdit" to true,
                    "model" to it
                )
                val intent = Intent(this, CreateBankAccountActivity::class.java)
                // Copy each pair into the intent extras by value type
                for (pair in pairs) {
                    Log.e("STARTAC", " " + pair.first + "  " + pair.second)
                    // Only String, Int, Boolean and Parcelable values are copied; a value of any
                    // other type, including null, is skipped.
                    when (pair.second) {
                        is String -> intent.putExtra(pair.first, pair.second as String)
                        is Int -> intent.putExtra(pair.first, pair.second as Int)
                        is Boolean -> intent.putExtra(pair.first, pair.second as Boolean)
                        is Parcelable -> intent.putExtra(pair.first, pair.second as Parcelable)
                    }
                }
                startActivity(intent)
            }
        }
    }

    private fun deleteAccount() {
        selectedModel?.let {
            ParaNormalProcess.loadingProcessActivity(this, {
                // Removes by the id of the model stored when the sheet was opened.
                UseCaseImpl().removeBankAccount(it.id)
            }) {
                toasting(R.string.success)
                // Reloads so the removed account leaves the list.
                launching()
            }
        }
    }
}
