/*
 * Shows the phone confirmation screen: the layout comes from layoutResource, and onCreate hides
 * the status bar and titles the toolbar with the confirmation-code string.
 */
package com.fenleren.aplusTeacher.feature.confirmPhone

import android.os.Bundle
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.setToolbar

class ConfirmPhoneActivity: BaseActivity() {

    ////***********************************************************************************************////
    ////***************************************   Overrides   **************************************////
    ////***********************************************************************************************////

    override fun layoutResource() = R.layout.activity_confirm_phone
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, which has presumably inflated layoutResource, so the window
        // and toolbar exist when these extensions act on them.
        hideStatusBar()
        setToolbar(getString(R.string.confirmation_code))
    }
}
