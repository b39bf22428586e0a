/*
 * Builds the profile menu screen: after setting the toolbar title, it wires each menu row to open
 * its own editing screen. The log out row runs a logOut call through
 * ParaNormalProcess.loadingProcessActivity, and its completion block clears local user data and
 * restarts the app at the splash screen.
 */
package com.fenleren.aplusTeacher.feature.profile

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.fenleren.aplusTeacher.R
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.feature.banksAccount.BanksAccountActivity
import com.fenleren.aplusTeacher.feature.changePassword.ChangePasswordActivity
import com.fenleren.aplusTeacher.feature.changePhone.ChangePhoneActivity
import com.fenleren.aplusTeacher.feature.editProfile.EditProfileActivity
import com.fenleren.aplusTeacher.feature.splash.SplashActivity

class ProfileActivity : BaseActivity() {
    override fun layoutResource(): Int {
        return R.layout.activity_profile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.more_profile))
        clickers()
    }
    private fun clickers(){
        findViewById<LinearLayout>(R.id.viewEditProfile).setOnClickListener {
            startActivity(Intent(this,EditProfileActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.viewEditPhone).setOnClickListener {
            startActivity(Intent(this,ChangePhoneActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.viewEditPassword).setOnClickListener {
            startActivity(Intent(this,ChangePasswordActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.viewLogOut).setOnClickListener {
            performLogOut()
        }
        // The bank accounts row is looked up as nullable, so a layout without
        // R.id.viewBankAccounts skips this listener instead of crashing.
        findViewById<LinearLayout?>(R.id.viewBankAccounts)?.let {
            it.setOnClickListener {
                    startActivity(Intent(this,BanksAccountActivity::class.java))
            }
        }


    }
    private fun performLogOut(){
        // Local cleanup and navigation sit in the completion block, so they run only when
        // loadingProcessActivity invokes it after the logOut call.
        ParaNormalProcess.loadingProcessActivity(this, {
            return@loadingProcessActivity UseCaseImpl().logOut()
        }){
            // clearUserData runs before startActivity, so the splash screen launched next starts
            // only after the local user data has been cleared.
            UseCaseImpl().clearUserData()
             val intent = Intent(this, SplashActivity::class.java)
            // Start the splash screen in a fresh task, dropping the back stack
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }
}
