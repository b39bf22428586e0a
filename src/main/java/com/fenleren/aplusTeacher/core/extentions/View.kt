/*
 * Extension and helper functions for views: they toggle visibility, run an action only for a
 * non-visitor (visitors get a snackbar offering the login screen instead), and open or hide the
 * soft keyboard through InputMethodManager.
 */
package com.fenleren.aplusTeacher.core.extentions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.snackbar.Snackbar
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.feature.login.LoginActivity

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Invokes code only when isVisitor() is false, so code always receives false; otherwise it shows
 * the login snackbar.
 */
fun requiredLoginArea(view: View?, code: (Boolean) -> Unit) {
    UseCaseImpl().isVisitor().let {
        if (!it) code.invoke(it) else showLoginSnackBar(view)
    }
}

/**
 * Does nothing when view is null or isRedirectToPage is true; otherwise the snackbar action starts
 * LoginActivity from the view's own context.
 */
fun showLoginSnackBar(view: View?, isRedirectToPage: Boolean = false) {
    view?.let {
        if (!isRedirectToPage) Snackbar.make(it, R.string.unAuthorize, Snackbar.LENGTH_LONG).apply {
            setActionTextColor(Color.parseColor("#39CDEE"))
            setAction(R.string.login) { _ -> it.context.startActivity(Intent(it.context, LoginActivity::class.java)) }
        }.show()
    }
}

fun View.openKeyboard(activity: Activity) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm!!.toggleSoftInputFromWindow(applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
}

fun hideKeyboardFrom(context: Context, view: View) {
    val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}
