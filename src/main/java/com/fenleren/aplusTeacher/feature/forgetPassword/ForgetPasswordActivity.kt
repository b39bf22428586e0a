/*
 * Asks for an email, validates it, and passes it to a forget-password request run through
 * ParaNormalProcess.loadingProcessActivity. The trailing block then opens
 * CheckCodeForForgetPasswordActivity with that email as the "email" extra. Nothing happens until
 * onCreate wires the confirm button through clickers, and the email field is read twice: once for
 * the request and once for the extra.
 */
package com.fenleren.aplusTeacher.feature.forgetPassword

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.checkCodeForForgetPassword.CheckCodeForForgetPasswordActivity
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_forget_password
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        setToolbar(getString(R.string.forget_password))
        clickers()
    }


    private fun clickers() {
        btnConfirm.setOnClickListener {
            // performAction runs only when validateEmail accepts the tilMail/tieMail pair;
            // otherwise the tap does nothing here.
            if (ValidationLayer.validateEmail(tilMail, tieMail))
                performAction()
        }

    }


    private fun performAction() {
        // The first lambda makes the forgetPassword call with the current field text, and the
        // trailing lambda builds and starts the next screen.
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl().forgetPassword(tieMail.value())
        }) {
            // tieMail is read again here, so the extra holds whatever the field contains when this
            // block runs.
            val pairs = arrayOf<Pair<String, Any?>>("email" to tieMail.value())
            val intent = Intent(this, CheckCodeForForgetPasswordActivity::class.java)
            // Copy each pair into the intent extras according to its value type
            for (pair in pairs) {
                Log.e("STARTAC", " ${pair.first}  ${pair.second}")
                // A value of any other type, null included, matches no branch and is left out of
                // the extras; here the single "email" value is a String.
                when (val second = pair.second) {
                    is String -> intent.putExtra(pair.first, second)
                    is Int -> intent.putExtra(pair.first, second)
                    is Boolean -> intent.putExtra(pair.first, second)
                    is Parcelable -> intent.putExtra(pair.first, second)
                }
            }
            startActivity(intent)
        }
    }



}
