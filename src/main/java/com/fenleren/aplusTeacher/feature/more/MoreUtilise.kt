package com.fenleren.aplusTeacher.feature.more

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object MoreUtilise {

    /**
     * With isTransparent the content is laid out behind a transparent status bar, so the More
     * header reaches the top of the screen; without it the bar gets back the theme's colour.
     * isLightStatusBar asks for dark status-bar icons over light content.
     */
    fun transparentStatusBar(activity: Activity, isTransparent: Boolean, isLightStatusBar: Boolean) {
        val window = activity.window
        val lightFlag = if (isLightStatusBar) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
        if (isTransparent) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or lightFlag)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.decorView.systemUiVisibility = lightFlag
            val attrs = activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.statusBarColor))
            window.statusBarColor = attrs.getColor(0, Color.BLACK)
            attrs.recycle()
        }
    }
}
