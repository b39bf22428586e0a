/*
 * Shows the settings screen, which reflects the stored language and the system notification state.
 * It lets the user open the system notification settings or switch between Arabic and English.
 * onCreate reads the language once into currentLanguage. setUpView uses that value to tick a radio
 * button, and the click handlers use it to ignore taps on the language already in use. A confirmed
 * change restarts the app at SplashActivity in a cleared task.
 */
package com.fenleren.aplusTeacher.feature.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch

import androidx.core.app.NotificationManagerCompat

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.dialogs.AppDialogs
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.feature.splash.SplashActivity

class SettingsActivity : BaseActivity() {

    /**
     * Set in onCreate before setUpView and clickers read it, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentLanguage: String

    override fun layoutResource(): Int {
        return R.layout.activity_settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(title = this.getString(R.string.more_settings))
        currentLanguage = UseCaseImpl().getSystemLanguage()

        setUpView()
        clickers()
    }

    private fun setUpView() {
        // Any value other than "ar" ticks English, so exactly one radio button ends up checked.
        if (currentLanguage == "ar") {
            findViewById<RadioButton>(R.id.rbArabic).isChecked = true
            findViewById<RadioButton>(R.id.rbEnglish).isChecked = false
        } else {
            findViewById<RadioButton>(R.id.rbArabic).isChecked = false
            findViewById<RadioButton>(R.id.rbEnglish).isChecked = true
        }
    }

    override fun onResume() {
        super.onResume()

        // Read in onResume so the switch updates when the user comes back from the system settings
        // page opened below.
        val notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        findViewById<Switch>(R.id.swNotifications).isChecked = notificationsEnabled
    }

    private fun clickers() {
        findViewById<LinearLayout>(R.id.viewControlNotification).setOnClickListener {
            val intent = Intent()
            // API 26 and up uses the public notification-settings action with EXTRA_APP_PACKAGE.
            // API 21 to 25 sends the same action string with "app_package" and "app_uid" extras.
            // Older versions open the app details screen, addressed by "package:" plus
            // packageName.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo.uid)
                }
                else -> {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:$packageName")
                }
            }

            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.viewArabic).setOnClickListener {
            // Tapping the current language does nothing, so no dialog appears.
            if (currentLanguage != "ar") {
                changeLanguage("ar")
            }
        }
        findViewById<LinearLayout>(R.id.viewEnglish).setOnClickListener {
            if (currentLanguage != "en") {
                changeLanguage("en")
            }
        }
    }

    /**
     * The block given to AppDialogs.yesOrNoDialog saves the language and starts SplashActivity
     * with NEW_TASK and CLEAR_TASK. That clears the existing task, this activity included, so
     * every screen is rebuilt through the splash route.
     */
    private fun changeLanguage(language: String) {
        AppDialogs.yesOrNoDialog(
            this,
            getString(R.string.confirm_change_language)
        ) {
            UseCaseImpl().setSystemLanguage(language)
            this@SettingsActivity.startActivity(
                Intent(
                    this@SettingsActivity,
                    SplashActivity::class.java
                ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
            )
        }
    }

}
