/*
 * Handles the confirmation-code step of a phone-number change. onCreate stores the phone and
 * country code from the intent extras, and both network calls reuse them. initCounter shows a
 * countdown and keeps the resend link hidden until it finishes. resendCode sends a new code and
 * restarts that countdown. The confirm button first passes through validate and then submits the
 * entered code, leading on to HomeActivity.
 */
package com.fenleren.aplusTeacher.feature.checkCodeForChangePhone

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
import com.fenleren.aplusTeacher.feature.home.HomeActivity

import douglasspgyn.com.github.circularcountdown.listener.CircularListener

import kotlinx.android.synthetic.main.activity_check_code_for_change_phone.*

class CheckCodeForChangePhoneActivity : BaseActivity() {
    private var phone: String = ""
    private var countryCode: String = ""

    override fun layoutResource(): Int {
        return R.layout.activity_check_code_for_change_phone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These extras are read only here; both resendCode and confirmCodeForChangePhone use the
        // stored values.
        phone = intent.getStringExtra("phone")
        countryCode = intent.getStringExtra("countryCode")
        hideStatusBar()
        setToolbar(getString(R.string.confirm_phone_code))
        clickers()
        initCounter()
    }

    private fun initCounter() {
        viewResend.visible()
        tvResendCode.invisible()
        // Runs at start and again after each resend, so every new code gets its own countdown.
        circularCountdown.create(0, 60, 0)
            .listener(object : CircularListener {
                override fun onFinish(newCycle: Boolean, cycleCount: Int) {
                    // The link only appears here, so no new code can be requested while the
                    // countdown runs.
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
        // The server call happens only when validate returns true.
        btnConfirm.setOnClickListener { if (validate()) confirmCodeForChangePhone() }
    }

    private fun confirmCodeForChangePhone() {
        val code = tieCode.value()

        // The first lambda makes the use-case call with the stored country code and phone plus the
        // typed code; the trailing block holds the navigation.
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl()
                .confirmCodeForChangePhone(countryCode, phone, code)
        }) {
            // Open home as a fresh task, clearing the back stack
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    private fun resendCode() {
        // The trailing block calls initCounter, which hides the resend link again and starts a
        // fresh countdown.
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl()
                .sendCodeForChangePhone(countryCode, phone)
        }) {
            initCounter()
        }
    }

    private fun validate(): Boolean {
        var valid = true

        // validateEmpty gets both the layout and the field. For a blank code it yields false, the
        // field takes focus and no request is sent.
        if (!ValidationLayer.validateEmpty(tilCode, tieCode)) {
            valid = false
            tieCode.requestFocus()
        }

        return valid
    }
}
