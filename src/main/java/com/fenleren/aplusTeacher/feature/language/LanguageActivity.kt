/*
 * Lets the user pick Arabic or English and, on confirm, stores the choice and restarts the flow at
 * LoginActivity. The two row clicks keep selectedLanguage and both radio buttons in step, so
 * exactly one is checked after a tap.
 */
package com.fenleren.aplusTeacher.feature.language

import android.content.Intent
import android.os.Bundle
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.feature.login.LoginActivity
import kotlinx.android.synthetic.main.activity_language.*

class LanguageActivity : BaseActivity() {
    // Defaults to "ar", so confirming without tapping a row stores Arabic.
    private var selectedLanguage: String = "ar"
    override fun layoutResource(): Int = R.layout.activity_language
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        clickers()
    }

    private fun clickers() {
        viewAr.setOnClickListener {
            selectedLanguage = "ar"
            rbArabic.isChecked = true
            rbEnglish.isChecked = false
        }
        viewEn.setOnClickListener {
            selectedLanguage = "en"
            rbArabic.isChecked = false
            rbEnglish.isChecked = true
        }

        btnConfirmLanguage.setOnClickListener {
            // setSelectLanguage runs before the chosen code is saved through setSystemLanguage.
            UseCaseImpl().setSelectLanguage()
            UseCaseImpl().setSystemLanguage(selectedLanguage)
            val intent = Intent(this, LoginActivity::class.java)
            // Clearing the task leaves LoginActivity as the only activity, so Back cannot return
            // to this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }
}
