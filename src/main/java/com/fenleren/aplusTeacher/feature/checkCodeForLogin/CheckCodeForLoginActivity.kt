/*
 * Confirms a login with a code the user types, using the phone and password passed in the
 * launching intent. onCreate reads those extras, wires the click handlers and starts a countdown,
 * and the resend link stays hidden behind viewResend until that countdown finishes. The confirm
 * button sends the phone, password and code to UseCaseImpl.confirmCodeForLogin through
 * ParaNormalProcess, and the trailing block opens HomeActivity as the root of a fresh task.
 * Resending repeats UseCaseImpl.login with the same credentials and then restarts the countdown.
 */
package com.fenleren.aplusTeacher.feature.checkCodeForLogin

import android.content.Intent
import android.os.Bundle
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.invisible
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import douglasspgyn.com.github.circularcountdown.listener.CircularListener
import kotlinx.android.synthetic.main.activity_check_code_for_login.*

class CheckCodeForLoginActivity : BaseActivity() {

    // Both are set in onCreate before any click listener is wired, so the handlers can read them
    // without an uninitialized-property error.
    private lateinit var phone: String
    private lateinit var password: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws NullPointerException if the launching intent lacks either extra.
        phone = intent.getStringExtra("phone")!!
        password = intent.getStringExtra("password")!!
        hideStatusBar()
        setToolbar(getString(R.string.confirm_phone_code))
        clickers()
        initCounter()
    }

    // Runs on start and again after each resend, so the views go back to the waiting state every
    // time before the countdown restarts.
    private fun initCounter() {
        viewResend.visible()
        tvResendCode.invisible()
        circularCountdown.create(
                0,
                60,
                0
        )
                .listener(object : CircularListener {
                    override fun onTick(progress: Int) {
                    }

                    // This is the only place tvResendCode becomes visible, so the code can only be
                    // resent once the countdown has ended.
                    override fun onFinish(newCycle: Boolean, cycleCount: Int) {
                        viewResend.invisible()
                        tvResendCode.visible()
                    }
                })
                .start()
    }

    private fun clickers() {
        tvResendCode.setOnClickListener { resendCode() }
        btnConfirm.setOnClickListener {
            if (validate()) {
                confirmCodeForLogin()
            }
        }
    }

    private fun confirmCodeForLogin() {
        val code = tieCode.value()
        ParaNormalProcess.loadingProcessActivity(
                this, {
            UseCaseImpl().confirmCodeForLogin(
                    phone,
                    password,
                    code
            )
        }) {
            val intent = Intent(
                    this,
                    HomeActivity::class.java
            )
            // CLEAR_TASK together with NEW_TASK removes this screen and everything beneath it, so
            // pressing back from HomeActivity cannot return to code entry.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    private fun resendCode() {
        ParaNormalProcess.loadingProcessActivity(
                this, {
            UseCaseImpl().login(
                    phone,
                    password
            )
        }) {
            initCounter()
        }
    }

    // An empty code returns false, so confirmCodeForLogin is never called, and focus moves back to
    // the code field.
    private fun validate(): Boolean {
        return ValidationLayer.validateEmpty(tilCode, tieCode).also {
            if (!it) {
                tieCode.requestFocus()
            }
        }
    }

    override fun layoutResource() = R.layout.activity_check_code_for_login
}
