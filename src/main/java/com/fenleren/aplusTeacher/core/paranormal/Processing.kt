/*
 * Lets the user pick a country from a single-choice dialog. It uses the list from loadCountries()
 * when one is present, and otherwise fetches the list with getCountries() inside
 * ParaNormalProcess.loadingProcessActivity before building the same dialog.
 */
package com.fenleren.aplusTeacher.core.paranormal

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.CountryModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.subFeature.dialogSingle.OnSingleDialogSelected
import com.fenleren.aplusTeacher.subFeature.dialogSingle.SingleChoiceDialog

object Processing {

    fun selectingCountry(activity: BaseActivity, callback: (CountryModel) -> Unit) {
        // The run branch is taken only when loadCountries() returns null, because the let block
        // always yields a non-null SingleChoiceDialog.
        UseCaseImpl().loadCountries()?.let {
            SingleChoiceDialog(activity, activity.getString(R.string.select_your_country), it,
                    object : OnSingleDialogSelected<CountryModel> {
                        // A null selection is dropped, so callback only ever receives a non-null
                        // CountryModel.
                        override fun onSelected(value: CountryModel?) {
                            value?.let(callback)
                        }
                    })
        } ?: run {
            // countries not cached yet: fetch them first, then show the dialog
            ParaNormalProcess.loadingProcessActivity(activity, { UseCaseImpl().getCountries() },
                    success = {
                        SingleChoiceDialog(activity, activity.getString(R.string.select_your_country), it,
                                object : OnSingleDialogSelected<CountryModel> {
                                    // Applies the same null filtering to the list that the success
                                    // handler receives from getCountries().
                                    override fun onSelected(value: CountryModel?) {
                                        value?.let(callback)
                                    }
                                })
                    })
        }
    }
}
