/*
 * Confirms a registration with a code the user types, using the UserInputData parcel passed in as
 * the "model" extra. onCreate unpacks that parcel, wires the click handlers and starts the
 * countdown that keeps the resend link hidden behind viewResend until it finishes. Confirming
 * hands the model and code to UseCaseImpl.confirmCodeForRegisterAndRegister through
 * ParaNormalProcess, and the trailing block opens SuccessPageActivity as the root of a fresh task.
 * Resending calls checkPhone with the model's country code and phone, then restarts the countdown.
 */
package com.fenleren.aplusTeacher.feature.checkCodeForRegister

import android.content.Intent
import android.os.Bundle
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.UserInputData
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.invisible
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.successPage.SuccessPageActivity
import douglasspgyn.com.github.circularcountdown.listener.CircularListener
import kotlinx.android.synthetic.main.activity_check_code_for_register.*

class CheckCodeForRegisterActivity : BaseActivity() {

    // Read once in onCreate. It is both the registration payload and the source of the phone data
    // that resendCode sends again.
    private lateinit var model: UserInputData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws NullPointerException when the intent carries no parcel under "model".
        model = intent.getParcelableExtra<UserInputData>("model")!!
        hideStatusBar()
        setToolbar(getString(R.string.confirm_phone_code))
        clickers()
        initCounter()
    }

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

                // This is the only place tvResendCode becomes visible, so a resend is possible
                // only after the countdown ends.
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
                confirmCodeForRegister()
            }
        }
    }

    private fun confirmCodeForRegister() {
        val code = tieCode.value()
        ParaNormalProcess.loadingProcessActivity(
                this, {
            UseCaseImpl().confirmCodeForRegisterAndRegister(
                    model,
                    code
            )
        }) {
            val intent = Intent(
                    this,
                    SuccessPageActivity::class.java
            )
            // The flag pair drops the whole current task, so pressing back from the success page
            // cannot reach this code screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    private fun resendCode() {
        ParaNormalProcess.loadingProcessActivity(
                this, {
            UseCaseImpl().checkPhone(
                    model.countryCode,
                    model.phone
            )
        }) {
            initCounter()
        }
    }

    // An empty code returns false, so no request is sent, and focus goes back to the code field.
    private fun validate(): Boolean {
        return ValidationLayer.validateEmpty(tilCode, tieCode).also {
            if (!it) {
                tieCode.requestFocus()
            }
        }
    }

    override fun layoutResource() = R.layout.activity_check_code_for_register
}
