/*
 * Lets the user change their password. Tapping confirm runs every field check first, and only if
 * all pass does it send the current and new password through UseCaseImpl().changePassword inside
 * ParaNormalProcess.loadingProcessActivity. On success it shows a toast and leaves the screen. A
 * separate link opens ForgetPasswordActivity instead.
 */
package com.fenleren.aplusTeacher.feature.changePassword

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.forgetPassword.ForgetPasswordActivity

class ChangePasswordActivity : BaseActivity() {
    override fun layoutResource() = R.layout.activity_change_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        setToolbar(getString(R.string.edit_password))
        clickers()
    }

    private fun clickers() {
        findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            startActivity(Intent(this, ForgetPasswordActivity::class.java))
        }
        // Nothing is sent unless validateRequest returns true, so a failed check only leaves the
        // field errors on screen.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener { if (validateRequest()) performRequest() }
    }

    private fun performRequest() {
        // The field values are read inside the lambda, so they are whatever the fields hold when
        // the request runs. The confirmation field is only checked locally and never sent.
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl().changePassword(
                    findViewById<TextInputEditText>(R.id.tiePassword).value(),
                    findViewById<TextInputEditText>(R.id.tieNewPassword).value())
        }, success = {
            toasting(R.string.success)
            onBackPressed()
        })
    }

    // Every check runs so all errors show; focus ends on the last invalid field.
    private fun validateRequest(): Boolean {
        // Each failed check sets this to false without stopping, so every later check still runs
        // and shows its own error.
        var valid = true
        if (!ValidationLayer.validateLength(findViewById<TextInputLayout>(R.id.tilPassword),
                        findViewById<TextInputEditText>(R.id.tiePassword))) {
            findViewById<TextInputEditText>(R.id.tiePassword).requestFocus()
            valid = false
        }
        if (!ValidationLayer.validateLength(findViewById<TextInputLayout>(R.id.tilNewPassword),
                        findViewById<TextInputEditText>(R.id.tieNewPassword))) {
            findViewById<TextInputEditText>(R.id.tieNewPassword).requestFocus()
            valid = false
        }
        // The re-entered password is compared against the new password field. Returning false here
        // gives the same result as setting valid, since this is the last check.
        if (!ValidationLayer.validateMatch(findViewById<TextInputEditText>(R.id.tieReNewPassword),
                        findViewById<TextInputEditText>(R.id.tieNewPassword),
                        findViewById<TextInputLayout>(R.id.tilReNewPassword))) {
            findViewById<TextInputEditText>(R.id.tieReNewPassword).requestFocus()
            return false
        }
        return valid
    }


}
