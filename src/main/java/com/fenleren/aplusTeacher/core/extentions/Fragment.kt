/*
 * Maps loading state and use-case Results onto a fragment's layout. controlViews looks up three
 * views by id (container, loading and status), makes one of them visible, and fills the status
 * panel for the empty, error and offline states. controlViewsResponse turns a Results into one of
 * those states, and on an unauthorized error it also calls clearUserData and restarts at
 * SplashActivity. controlLoadingResponse reports the same failures as toasts and leaves the layout
 * alone. Every lookup is null-safe, so a fragment without these views, or without a view at all,
 * is left unchanged.
 */
package com.fenleren.aplusTeacher.core.extentions

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.base.PaginationModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.presentationEnums.ViewEnums
import com.fenleren.aplusTeacher.feature.splash.SplashActivity

/**
 * The status defaults to loading. The icon and text arguments are used only for VIEW_EMPTY, while
 * the create-button flag applies to every state other than loading and showing.
 */
fun Fragment.controlViews(
    status: ViewEnums = ViewEnums.VIEW_LOADING,
    defaultEmptyIcon: Int = R.drawable.ic_default_user,
    defaultEmptyString: Int = R.string.app_name,
    defaultSubEmptyString: Int = R.string.app_name,
    isShowCreateIcon: Boolean = false,
) {
    // view is null before onCreateView and after onDestroyView, so every update below does nothing
    // then.
    val viewContainer = this.view?.findViewById<View>(R.id.viewContainer)
    val viewLoading = this.view?.findViewById<View>(R.id.viewLoading)
    val viewStatus = this.view?.findViewById<View>(R.id.viewStatus)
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
            val ivImage = this.view?.findViewById<ImageView>(R.id.ivStatusImage)
            val tvTitle = this.view?.findViewById<TextView>(R.id.tvStatusMainText)
            val tvSubTitle = this.view?.findViewById<TextView>(R.id.tvStatusText)
            val btnCreate = this.view?.findViewById<FloatingActionButton>(R.id.fabCreatingStatus)
            // The create button is hidden unless requested, so the error and offline calls from
            // controlViewsResponse always hide it by passing the default false.
            btnCreate?.let {
                if (isShowCreateIcon) it.visible() else it.gone()
            }
            when (status) {
                ViewEnums.VIEW_EMPTY -> {
                    ivImage?.setImageResource(defaultEmptyIcon)
                    tvSubTitle?.text = getString(defaultSubEmptyString)
                    tvTitle?.text = getString(defaultEmptyString)
                }

                ViewEnums.VIEW_ERROR -> {
                    ivImage?.setImageResource(R.drawable.ic_error)
                    tvSubTitle?.text = getString(R.string.there_error)
                    tvTitle?.text = getString(R.string.some_thing_wrong)
                }

                ViewEnums.VIEW_OFFLINE -> {
                    ivImage?.setImageResource(R.drawable.ic_offline)
                    tvSubTitle?.text = getString(R.string.offlineMain)
                    tvTitle?.text = getString(R.string.offline)
                }

                else -> {}
            }
        }
    }
}

/**
 * A Success with a null value changes no view, and Results that are neither Success nor Error fall
 * to the empty branch.
 */
fun <T : Any> Fragment.controlViewsResponse(
    result: Results<T>,
    defaultEmptyIcon: Int,
    defaultEmptyString: Int,
    defaultSubEmptyString: Int,
    isShowCreateIcon: Boolean
) {
    when (result) {
        is Results.Success -> {
            result.value?.let {
                // Example: a PaginationModel whose data is empty shows the empty state with the
                // caller's icon and texts, and one item shows the container. Any value that is
                // neither a page nor a List counts as content.
                if (it is PaginationModel<*>) {
                    if ((it.data).isEmpty())
                        controlViews(
                            ViewEnums.VIEW_EMPTY,
                            defaultEmptyIcon,
                            defaultEmptyString,
                            defaultSubEmptyString,
                            isShowCreateIcon
                        )
                    else
                        controlViews(ViewEnums.VIEW_SHOWING)
                } else if (it is List<*>) {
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
                } else {
                    controlViews(ViewEnums.VIEW_SHOWING)
                }
            }
        }
        is Results.Error -> {
            when (result.reason) {
                Results.FailureReason.OFFLINE -> {
                    controlViews(ViewEnums.VIEW_OFFLINE)
                }
                Results.FailureReason.UNKNOWN_REASON -> {
                    controlViews(ViewEnums.VIEW_ERROR)
                }
                Results.FailureReason.USER_SIDE -> {
                    controlViews(ViewEnums.VIEW_ERROR)
                }
                Results.FailureReason.SERVER_SIDE -> {
                    controlViews(ViewEnums.VIEW_ERROR)
                }
                Results.FailureReason.UNAUTHORIZED -> {
                    controlViews(ViewEnums.VIEW_ERROR)
                    // Shows the error state first, then calls clearUserData on a new UseCaseImpl
                    // before leaving the screen.
                    UseCaseImpl().clearUserData()
                    context?.let {
                        val myIntent = Intent(it, SplashActivity::class.java)
                        // CLEAR_TASK together with NEW_TASK replaces the whole activity stack, so
                        // Back cannot return to this screen.
                        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        it.startActivity(myIntent)
                    }
                }
                else -> {}
            }
        }
        else -> {}
    }
}

/**
 * Reports failures through toasting on the fragment's context without changing the layout. Success
 * does nothing, and a detached fragment (null context) shows nothing.
 */
fun <T : Any> Fragment.controlLoadingResponse(
    result: Results<T>,
) {
    when (result) {
        is Results.Success -> {

        }
        is Results.Error -> {
            when (result.reason) {
                Results.FailureReason.OFFLINE -> {
                    context?.toasting(R.string.offline)
                }
                Results.FailureReason.UNKNOWN_REASON -> {
                    context?.toasting(R.string.there_error)
                }
                Results.FailureReason.USER_SIDE -> {
                    // USER_SIDE is the only case that shows the Result's own message rather than a
                    // fixed string resource.
                    context?.toasting(result.message)
                }
                Results.FailureReason.SERVER_SIDE -> {
                    context?.toasting(R.string.there_error)
                }
                Results.FailureReason.UNAUTHORIZED -> {
                    context?.toasting(R.string.unAuthorize)
                }
                else -> {}
            }
        }
        else -> {}
    }
}
