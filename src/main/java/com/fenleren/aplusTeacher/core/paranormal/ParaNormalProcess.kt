package com.fenleren.aplusTeacher.core.paranormal

import com.fenraria.domain.core.casesHandler.Results
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.base.BaseFragment
import com.fenleren.aplusTeacher.core.extentions.controlLoadingResponse
import com.fenleren.aplusTeacher.core.extentions.controlViews
import com.fenleren.aplusTeacher.core.extentions.controlViewsResponse
import com.fenleren.aplusTeacher.core.presentationEnums.ViewEnums
import kotlinx.coroutines.launch

/**
 * Runs a use case on the screen's IO scope, then, on the main thread, shows the outcome and hands
 * a Success value to success. An Error never reaches success.
 *
 * view*: the screen shows its loading panel, then content, empty, error or offline (with
 * ignoreEmpty, an empty list still shows the content, as a chat with no messages must).
 * loading*: a loading dialog is shown while the use case runs; errors are toasted.
 * silent*: nothing is shown; failure runs instead of success when the use case fails.
 */
object ParaNormalProcess {

    fun <T : Any> viewProcessActivity(
        activity: BaseActivity,
        useCase: suspend () -> Results<T>,
        defaultEmptyIcon: Int = R.drawable.ic_empty,
        defaultEmptyString: Int = R.string.empty_data,
        defaultSubEmptyString: Int = R.string.empty_data_sub,
        isShowCreateIcon: Boolean = false,
        ignoreEmpty: Boolean = false,
        success: (T?) -> Unit
    ) {
        activity.controlViews(ViewEnums.VIEW_LOADING)
        activity.scopeIO.launch {
            val result = useCase()
            activity.scopeMain.launch {
                activity.controlViewsResponse(
                    result, defaultEmptyIcon, defaultEmptyString, defaultSubEmptyString, isShowCreateIcon,
                    ignoreEmpty
                )
                if (result is Results.Success) success(result.value)
            }
        }
    }

    fun <T : Any> viewProcessFragment(
        fragment: BaseFragment,
        useCase: suspend () -> Results<T>,
        defaultEmptyIcon: Int = R.drawable.ic_empty,
        defaultEmptyString: Int = R.string.empty_data,
        defaultSubEmptyString: Int = R.string.empty_data_sub,
        isShowCreateIcon: Boolean = false,
        success: (T?) -> Unit
    ) {
        fragment.controlViews(ViewEnums.VIEW_LOADING)
        fragment.scopeIO.launch {
            val result = useCase()
            fragment.scopeMain.launch {
                fragment.controlViewsResponse(
                    result, defaultEmptyIcon, defaultEmptyString, defaultSubEmptyString, isShowCreateIcon
                )
                if (result is Results.Success) success(result.value)
            }
        }
    }

    fun <T : Any> silentProcessActivity(
        activity: BaseActivity,
        useCase: suspend () -> Results<T>,
        failure: () -> Unit = {},
        success: (T?) -> Unit
    ) {
        activity.scopeIO.launch {
            val result = useCase()
            activity.scopeMain.launch {
                if (result is Results.Success) success(result.value) else failure()
            }
        }
    }

    fun <T : Any> silentProcessFragment(
        fragment: BaseFragment,
        useCase: suspend () -> Results<T>,
        failure: () -> Unit = {},
        success: (T?) -> Unit
    ) {
        fragment.scopeIO.launch {
            val result = useCase()
            fragment.scopeMain.launch {
                if (result is Results.Success) success(result.value) else failure()
            }
        }
    }

    fun <T : Any> loadingProcessActivity(
        activity: BaseActivity,
        useCase: suspend () -> Results<T>,
        success: (T?) -> Unit
    ) {
        activity.showLoadingDialog()
        activity.scopeIO.launch {
            val result = useCase()
            activity.scopeMain.launch {
                activity.dismissLoadingDialog()
                activity.controlLoadingResponse(result)
                if (result is Results.Success) success(result.value)
            }
        }
    }

    /**
     * The dialog belongs to the fragment's activity, which is a BaseActivity in this app.
     */
    fun <T : Any> loadingProcessFragment(
        fragment: BaseFragment,
        useCase: suspend () -> Results<T>,
        success: (T?) -> Unit
    ) {
        val activity = fragment.activity as? BaseActivity
        activity?.showLoadingDialog()
        fragment.scopeIO.launch {
            val result = useCase()
            fragment.scopeMain.launch {
                activity?.dismissLoadingDialog()
                fragment.controlLoadingResponse(result)
                if (result is Results.Success) success(result.value)
            }
        }
    }
}
