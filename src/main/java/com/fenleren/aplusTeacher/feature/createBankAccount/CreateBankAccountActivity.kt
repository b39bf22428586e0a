/*
 * Provides one form screen that either creates a new bank account or edits an existing one.
 * onCreate reads an "isEdit" flag and an optional account model from the intent, fills the three
 * fields from the model, then wires the confirm button. On confirm, all fields are validated
 * first. Only if they all pass does it run the edit or create use case through ParaNormalProcess,
 * which on success shows a toast and closes the screen.
 */
package com.fenleren.aplusTeacher.feature.createBankAccount

import android.os.Bundle
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.BankAccountModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import kotlinx.android.synthetic.main.activity_create_bank_account.*

class CreateBankAccountActivity : BaseActivity() {
    // Set only by the "isEdit" extra, not by whether a model arrived, so a passed model without
    // the flag prefills the form but still creates a new account.
    private var isEdit = false
    private var model: BankAccountModel? = null
    override fun layoutResource(): Int = R.layout.activity_create_bank_account
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        isEdit = intent.getBooleanExtra("isEdit", false)
        model = intent.getParcelableExtra("model")
        setToolbar(getString(R.string.bank_account))
        setUpView()
        clickers()
    }

    private fun setUpView() {
        model?.let {
            tieBank.setText(it.name)
            tieUserName.setText(it.beneficiaryName)
            tieAccount.setText(it.accountNo)
        }
    }

    private fun clickers() {
        btnConfirm.setOnClickListener {
            if (validateRequest()) {
                if (isEdit) {
                    performEditRequest()
                } else {
                    performCreateRequest()
                }
            }
        }
    }

    // The id comes from the passed model; if no model was given, 0 is sent as the id.
    private fun performEditRequest() {
        ParaNormalProcess.loadingProcessActivity(this, useCase = {
            UseCaseImpl().editBankAccount(
                model?.id ?: 0,
                tieBank.value(),
                tieUserName.value(),
                tieAccount.value()
            )
        },
            success = {
                toasting(R.string.success)
                onBackPressed()
            }
        )
    }

    // Sends only the current field values; no id is involved.
    private fun performCreateRequest() {
        ParaNormalProcess.loadingProcessActivity(this, useCase = {
            UseCaseImpl().createBankAccount(
                tieBank.value(),
                tieUserName.value(),
                tieAccount.value()
            )
        },
            success = {
                toasting(R.string.success)
                onBackPressed()
            }
        )
    }

    // All three checks always run, without stopping at the first failure, so every field is
    // validated in one press. Each failing field requests focus in turn, so focus ends on the last
    // empty one; for example, bank and account empty leaves focus on the account field.
    private fun validateRequest(): Boolean {
        var isValid = true
        if (!ValidationLayer.validateEmpty(tilBank, tieBank)) {
            tieBank.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmpty(tilUserName, tieUserName)) {
            tieUserName.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmpty(tilAccount, tieAccount)) {
            tieAccount.requestFocus()
            isValid = false
        }
        return isValid
    }
}
