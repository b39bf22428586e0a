/*
 * Lets the user set a new password for the email passed in through the launching Intent. The
 * Confirm button checks the two password fields locally and, if both pass, hands the email and new
 * password to the reset use case inside ParaNormalProcess's loading flow. Its trailing block shows
 * a success toast and restarts the app at the splash screen.
 */
package com.fenleren.aplusTeacher.feature.resetPassword

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordActivity : BaseActivity() {
    private lateinit var email: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The double-bang throws if the launcher did not put an "email" extra, so every caller
        // must supply one.
        email = intent.getStringExtra("email")!!
        hideStatusBar()
        setToolbar(getString(R.string.reset_password))
        clickers()
    }

    override fun layoutResource(): Int {
        return R.layout.activity_reset_password
    }

    private fun clickers() {
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            if (validateRequest())
                performAction()
        }
    }

    private fun performAction() {
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl().resetPassword(email,tiePassword.value())
        }) {
            toasting(R.string.success)
            val intent = Intent(this, SplashActivity::class.java)
            // NEW_TASK together with CLEAR_TASK discards the current task, so Back cannot return
            // to this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    private fun validateRequest(): Boolean {
        var valid = true

        // Both checks always run, with no early return, so each failing field shows its own error.
        // When both fail, the later requestFocus wins and focus lands on the repeat field.
        if (!ValidationLayer.validateLength(tilPassword, tiePassword)) {
            tiePassword.requestFocus()
            valid = false
        }
        if (!ValidationLayer.validateMatch(tieRePassword, tiePassword, tilRePassword)) {
            tieRePassword.requestFocus()
            valid = false
        }
        return valid
    }
}
