package com.fenleren.aplusTeacher.core.base

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.fenraria.domain.useCases.UseCaseImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.Locale

/**
 * Every screen sets its layout from layoutResource() and is shown in the saved language, so
 * Arabic strings and the right-to-left direction apply to all of them.
 */
abstract class BaseActivity : AppCompatActivity() {

    // Both scopes end with the activity, so work started on them never outlives the screen.
    val scopeMain = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val scopeIO = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var loadingDialog: Dialog? = null

    abstract fun layoutResource(): Int

    override fun attachBaseContext(newBase: Context) {
        val locale = Locale(UseCaseImpl().getSystemLanguage())
        Locale.setDefault(locale)
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResource())
    }

    /**
     * Builds the loading dialog on the given context; showLoadingDialog builds it on this
     * activity when nothing was attached.
     */
    fun attachContextToLoadingDialog(context: Context) {
        loadingDialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun showLoadingDialog() {
        if (loadingDialog == null) attachContextToLoadingDialog(this)
        if (!isFinishing) loadingDialog?.show()
    }

    fun dismissLoadingDialog() {
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        scopeMain.cancel()
        scopeIO.cancel()
        super.onDestroy()
    }
}
