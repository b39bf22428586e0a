/*
 * Handles the code check for a forgotten password. onCreate keeps the email from the intent and
 * reuses it for sending and confirming codes. initCounter hides the resend link behind a countdown
 * and shows it when the countdown finishes. A resend calls forgetPassword again and restarts the
 * countdown. After validate passes, the code is confirmed and ResetPasswordActivity opens with the
 * same email.
 */
package com.fenleren.aplusTeacher.feature.checkCodeForForgetPassword

import android.content.Intent
import android.os.Bundle

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.extentions.invisible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.resetPassword.ResetPasswordActivity

import douglasspgyn.com.github.circularcountdown.listener.CircularListener

import kotlinx.android.synthetic.main.activity_check_code_for_forget_password.*

class CheckCodeForForgetPasswordActivity : BaseActivity() {
    // lateinit, so email must be set in onCreate before any click handler reads it.
    private lateinit var email: String

    override fun layoutResource(): Int {
        return R.layout.activity_check_code_for_forget_password
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the only value passed forward, both to the use-case calls and to the reset
        // screen.
        email = intent.getStringExtra("email")
        hideStatusBar()
        setToolbar(getString(R.string.confirm_email))
        clickers()
        initCounter()
    }

    private fun initCounter() {
        viewResend.visible()
        tvResendCode.invisible()
        // The resend link stays hidden until this countdown calls onFinish.
        circularCountdown.create(0, 60, 0)
            .listener(object : CircularListener {
                override fun onFinish(newCycle: Boolean, cycleCount: Int) {
                    viewResend.invisible()
                    tvResendCode.visible()
                }

                override fun onTick(progress: Int) {

                }
            })
            .start()
    }

    private fun clickers() {
        tvResendCode.setOnClickListener { resendCode() }
        // Confirmation goes ahead only when the code field is not empty.
        btnConfirm.setOnClickListener { if (validate()) confirmCodeForForgetPassword() }
    }

    private fun confirmCodeForForgetPassword() {
        val code = tieCode.value()

        // The use case receives the stored email and the typed code; the trailing block then opens
        // the reset screen.
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl()
                .confirmCodeForForgetPassword(email, code)
        }) {
            // Open password reset as a fresh task, clearing the back stack
            val intent = Intent(this, ResetPasswordActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The reset screen gets the email through this extra, because this activity's state is
            // lost when the task is cleared.
            intent.putExtra("email", email)
            startActivity(intent)
        }
    }

    private fun resendCode() {
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl()
                .forgetPassword(email)
        }) {
            initCounter()
        }
    }

    private fun validate(): Boolean {
        var valid = true

        // If the field is blank, validateEmpty fails, focus moves to tieCode and false is
        // returned.
        if (!ValidationLayer.validateEmpty(tilCode, tieCode)) {
            valid = false
            tieCode.requestFocus()
        }

        return valid
    }
}
