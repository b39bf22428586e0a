/*
 * Lets the user ask for a phone-number change code. On open it loads the country list and
 * preselects the first entry; tapping the country field opens a picker that replaces that choice.
 * Both paths write selectedCountry and the country field's text together. On confirm, after
 * validation, it sends the selected country code and phone through sendCodeForChangePhone. On
 * success it opens CheckCodeForChangePhoneActivity with "phone" and "countryCode" extras.
 */
package com.fenleren.aplusTeacher.feature.changePhone

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.CountryModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.paranormal.Processing
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.checkCodeForChangePhone.CheckCodeForChangePhoneActivity

class ChangePhoneActivity : BaseActivity() {
    /**
     * This stays null until the country list loads with at least one entry or the user picks a
     * country. performAction reads its countryCode with !!.
     */
    var selectedCountry: CountryModel? = null

    override fun layoutResource() = R.layout.activity_change_phone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        setToolbar(getString(R.string.change_phone))
        setUpView()
        clickers()
    }

    private fun setUpView() {
        // If the list is null or empty, no country is selected and the country field is left as it
        // is.
        ParaNormalProcess.loadingProcessActivity(this, { UseCaseImpl().getCountries() }, success = { list: List<CountryModel>? ->
            list?.firstOrNull()?.let {
                selectedCountry = it
                findViewById<TextInputEditText>(R.id.tieCountryCode).setText(it.countryCode)
            }
        })
    }

    private fun clickers() {
        findViewById<TextInputEditText>(R.id.tieCountryCode).setOnClickListener {
            // The picker callback overwrites both the selection and the field text, so the two
            // stay in step.
            Processing.selectingCountry(this) { country: CountryModel ->
                selectedCountry = country
                findViewById<TextInputEditText>(R.id.tieCountryCode).setText(country.countryCode)
            }
        }

        findViewById<Button>(R.id.btnConfirm).setOnClickListener { if (validateRequest()) performAction() }
    }
    private fun performAction() {
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl().sendCodeForChangePhone(selectedCountry?.countryCode!!
                    , findViewById<TextInputEditText>(R.id.tiePhone).value())
        }, success = {
            val pairs = arrayOf<Pair<String, Any?>>(
                    "phone" to findViewById<TextInputEditText>(R.id.tiePhone).value(),
                    "countryCode" to selectedCountry?.countryCode!!)
            val intent = Intent(this, CheckCodeForChangePhoneActivity::class.java)
            // Copy each pair into the intent extras by value type
            for (pair in pairs) {
                Log.e("STARTAC", " " + pair.first + "  " + pair.second)
                val second = pair.second
                // There is no else branch, so a value of any other type, null included, is
                // silently left out of the intent.
                when (second) {
                    is String -> intent.putExtra(pair.first, second)
                    is Int -> intent.putExtra(pair.first, second)
                    is Boolean -> intent.putExtra(pair.first, second)
                    is Parcelable -> intent.putExtra(pair.first, second)
                }
            }
            startActivity(intent)
        })
    }

    private fun validateRequest(): Boolean {
        var valid = true
        // The country-code field must pass ValidationLayer.validateEmpty before the phone check
        // counts.
        if (!ValidationLayer.validateEmpty(findViewById<TextInputLayout>(R.id.tilCountryCode),
                        findViewById<TextInputEditText>(R.id.tieCountryCode))) {
            findViewById<TextInputEditText>(R.id.tieCountryCode).requestFocus()
            valid = false
        }
        if (!ValidationLayer.validatePhone(findViewById<TextInputLayout>(R.id.tilPhone),
                        findViewById<TextInputEditText>(R.id.tiePhone))) {
            findViewById<TextInputEditText>(R.id.tiePhone).requestFocus()
            // The phone check is last, so returning false here matches what falling through with
            // valid set to false would give.
            return false
        }
        return valid
    }


}
