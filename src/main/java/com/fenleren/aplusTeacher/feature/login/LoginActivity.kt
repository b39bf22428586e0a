package com.fenleren.aplusTeacher.feature.login

import android.content.Intent
import android.os.Bundle
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.checkCodeForLogin.CheckCodeForLoginActivity
import com.fenleren.aplusTeacher.feature.forgetPassword.ForgetPasswordActivity
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.register.RegisterActivity
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        setToolbar(getString(R.string.login))
        clickers()
    }

    private fun clickers() {
        btnLogin.setOnClickListener {
            if (validateRequest())
                performLogin()
        }
        tvForgetPassword.setOnClickListener {
            startActivity(Intent(this, ForgetPasswordActivity::class.java))
        }
        tvCreateAccount.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        tvVisitor.setOnClickListener {
            UseCaseImpl().setUserAsVisitor()
            val intent = Intent(this, HomeActivity::class.java)
            // Home becomes the root of a fresh task, so Back cannot return to the login screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    private fun performLogin() {
        // The fields are read once, so the code screen gets the same values the server checked.
        val phone = tieUserName.value()
        val password = tiePassword.value()
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl().login(phone, password)
        }) {
            // CheckCodeForLoginActivity requires both extras and repeats the login with them to
            // resend the code.
            val intent = Intent(this, CheckCodeForLoginActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("password", password)
            startActivity(intent)
        }
    }

    private fun validateRequest(): Boolean {
        // Both checks always run, so each field shows its own error at once.
        var valid = true
        if (!ValidationLayer.validateEmpty(tilPassword, tiePassword)) {
            tiePassword.requestFocus()
            valid = false
        }
        if (!ValidationLayer.validateEmpty(tilUserName, tieUserName)) {
            tieUserName.requestFocus()
            valid = false
        }
        return valid
    }
}
