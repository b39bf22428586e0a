/*
 * Extension functions on Activity that style the status bar, wire a shared toolbar, and switch a
 * screen between its content, loading and status panels. controlViewsResponse maps a Results value
 * to one of those panel states through controlViews. On UNAUTHORIZED it also clears user data and
 * restarts at SplashActivity in a fresh task. controlLoadingResponse reports failures as toasts
 * instead and does nothing on success. All view lookups use fixed ids, so the calling activity's
 * layout decides which parts take effect.
 */
package com.fenleren.aplusTeacher.core.extentions

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.core.casesHandler.Results.FailureReason
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.base.PaginationModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.presentationEnums.ViewEnums
import com.fenleren.aplusTeacher.feature.splash.SplashActivity
import java.net.URLConnection

/**
 * Extends the layout behind a transparent status bar; LAYOUT_STABLE keeps the insets steady so
 * content does not jump when bar visibility changes.
 */
fun Activity.hideStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }
}

/**
 * Judges only by the name's extension, through URLConnection's name-based guess. For example,
 * "photo.png" gives image/png and returns true, while an unknown extension gives null and returns
 * false.
 */
fun Activity.isUriImage(uri: String): Boolean {
    val mimeType = URLConnection.guessContentTypeFromName(uri)
    return mimeType?.startsWith("image") == true
}

/**
 * Same as hideStatusBar, plus the light-status-bar flag so the bar's icons draw dark over the
 * transparent background.
 */
fun Activity.hideStatusBarWithWhite() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }
}

fun Activity.setWhiteActivity() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Assigning rather than OR-ing replaces every earlier visibility flag, including the
        // fullscreen layout flags set by the functions above.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorWhite)
    }
}

/**
 * Each lookup may return null, so layouts without these ids are left untouched. The default empty
 * title clears any existing text.
 */
fun Activity.setToolbar(title: String = "") {
    val ivBack = findViewById<ImageView>(R.id.ivBack)
    val tvTitle = findViewById<TextView>(R.id.tvToolBarTitle)
    ivBack?.setOnClickListener {
        onBackPressed()
    }
    tvTitle?.text = title
}

/**
 * Shows exactly one of the container, loading and status panels. The status image and texts are
 * used without null checks, so layouts shown in the error, offline or empty states must contain
 * them.
 */
fun Activity.controlViews(
    status: ViewEnums = ViewEnums.VIEW_LOADING, defaultEmptyIcon: Int = R.drawable.ic_default_user,
    defaultEmptyString: Int =  R.string.app_name, defaultSubEmptyString: Int = R.string.app_name, isShowCreateIcon: Boolean = false
) {
    val viewContainer = findViewById<View>(R.id.viewContainer)
    val viewLoading = findViewById<View>(R.id.viewLoading)
    val viewStatus = findViewById<View>(R.id.viewStatus)
    val ivStatusImage = findViewById<ImageView>(R.id.ivStatusImage)
    val tvStatusMainText = findViewById<TextView>(R.id.tvStatusMainText)
    val tvStatusText = findViewById<TextView>(R.id.tvStatusText)
    val btnCreate = findViewById<Button>(R.id.btnAddContactInRequiredPage)
    when (status) {
        ViewEnums.VIEW_LOADING -> {
            viewContainer?.visibility = View.GONE
            viewLoading?.visibility = View.VISIBLE
            viewStatus?.visibility = View.GONE
        }
        ViewEnums.VIEW_SHOWING -> {
            viewContainer?.visibility = View.VISIBLE
            viewLoading?.visibility = View.GONE
            viewStatus?.visibility = View.GONE
        }
        else -> {
            viewContainer?.visibility = View.GONE
            viewLoading?.visibility = View.GONE
            viewStatus?.visibility = View.VISIBLE
            // Error and offline use fixed icons and strings; only the empty state takes the
            // caller's resources.
            when (status) {
                ViewEnums.VIEW_ERROR -> {
                    ivStatusImage.setImageResource(R.drawable.ic_error)
                    tvStatusText.text = getString(R.string.there_error)
                    tvStatusMainText.text = getString(R.string.some_thing_wrong)
                }
                ViewEnums.VIEW_OFFLINE -> {
                    ivStatusImage.setImageResource(R.drawable.ic_offline)
                    tvStatusText.text = getString(R.string.offlineMain)
                    tvStatusMainText.text = getString(R.string.offline)
                }
                ViewEnums.VIEW_EMPTY -> {
                    ivStatusImage.setImageResource(defaultEmptyIcon)
                    tvStatusText.text = getString(defaultSubEmptyString)
                    tvStatusMainText.text = getString(defaultEmptyString)
                    // The create button is only touched in the empty state; in the other states it
                    // keeps its previous visibility.
                    btnCreate?.let {
                        if (isShowCreateIcon) it.visible() else it.gone()
                    }
                }
                else -> {}
            }
        }
    }
}

/**
 * With ignoreEmpty set, any non-null success value shows the content panel whatever its size.
 */
fun <T : Any> Activity.controlViewsResponse(
    result: Results<T>, defaultEmptyIcon: Int,
    defaultEmptyString: Int, defaultSubEmptyString: Int, isShowCreateIcon: Boolean, ignoreEmpty : Boolean = false
) {
    when (result) {
        is Results.Success -> result.value?.let {
            if (ignoreEmpty) {
                controlViews(ViewEnums.VIEW_SHOWING)
            } else {
                when (it) {

                    is PaginationModel<*> -> {
                        // A page counts as empty when its data list is empty; for example, a
                        // PaginationModel with data of size 0 shows the empty panel.
                        if (it.data.isEmpty())
                            controlViews(
                                ViewEnums.VIEW_EMPTY,
                                defaultEmptyIcon,
                                defaultEmptyString,
                                defaultSubEmptyString,
                                isShowCreateIcon
                            )
                        else
                            controlViews(ViewEnums.VIEW_SHOWING)
                    }
                    is List<*> -> {
                        if (it.isEmpty())
                            controlViews(
                                ViewEnums.VIEW_EMPTY,
                                defaultEmptyIcon,
                                defaultEmptyString,
                                defaultSubEmptyString,
                                isShowCreateIcon
                            )
                        else
                            controlViews(ViewEnums.VIEW_SHOWING)
                    }
                    else -> {
                        // Success values that are neither pages nor lists are treated as content.
                        controlViews(
                            ViewEnums.VIEW_SHOWING
                        )
                    }
                }
            }

        }
        is Results.Error -> {
            // User-side, server-side and unknown failures share the generic error panel; only
            // OFFLINE gets the offline panel.
            when (result.reason) {
                FailureReason.USER_SIDE -> controlViews(ViewEnums.VIEW_ERROR)
                FailureReason.SERVER_SIDE -> controlViews(ViewEnums.VIEW_ERROR)
                FailureReason.OFFLINE -> controlViews(ViewEnums.VIEW_OFFLINE)
                FailureReason.UNKNOWN_REASON -> controlViews(ViewEnums.VIEW_ERROR)
                FailureReason.UNAUTHORIZED -> {
                    controlViews(ViewEnums.VIEW_ERROR)
                    // Clears stored user data before launching; NEW_TASK together with CLEAR_TASK
                    // removes this activity and the rest of its task from the back stack.
                    UseCaseImpl().clearUserData()
                    Intent(this, SplashActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(this)
                    }
                }
            }
        }
    }
}

/**
 * A toast-only counterpart for calls that do not own a panel layout. USER_SIDE shows the message
 * carried by the result; the other reasons use fixed string resources.
 */
fun <T : Any> Activity.controlLoadingResponse(
    result: Results<T>
) {
    when (result) {
        is Results.Success -> {

        }
        is Results.Error -> {
            when (result.reason) {
                FailureReason.UNAUTHORIZED -> toasting(R.string.unAuthorize)
                FailureReason.USER_SIDE -> toasting(result.message)
                FailureReason.SERVER_SIDE -> toasting(R.string.there_error)
                FailureReason.OFFLINE -> toasting(R.string.offline)
                FailureReason.UNKNOWN_REASON -> toasting(R.string.there_error)
            }
        }
    }
}
