/*
 * Shows a confirmation screen whose OK button and back key both restart the app at the splash
 * screen.
 */
package com.fenleren.aplusTeacher.feature.successPage

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.feature.splash.SplashActivity

class SuccessPageActivity : BaseActivity() {

    override fun layoutResource(): Int {
        return R.layout.activity_success_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideStatusBar()
        findViewById<Button>(R.id.btnConfirmOk)?.setOnClickListener {
            goToSplash()
        }
    }

    override fun onBackPressed() {
        goToSplash()
    }


    private fun goToSplash() {
        Intent(this, SplashActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK drops every activity in the current task before
            // the splash starts, so back from the splash cannot return to this page.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }.also {
            startActivity(it)
        }
    }
}
