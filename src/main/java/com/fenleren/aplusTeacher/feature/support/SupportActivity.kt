/*
 * Collects a support message (name, country code, phone, email and text) and sends it through
 * UseCaseImpl.contactUs. On start it loads the country list and preselects the first entry.
 * Tapping the country field passes a callback to Processing.selectingCountry, and that path also
 * updates both selectedCountry and the field text. The submit button runs validateRequest first
 * and calls performRequest only when it returns true. performRequest reads the fields when it is
 * called and, on success, shows a toast and leaves the screen through onBackPressed.
 */
package com.fenleren.aplusTeacher.feature.support

import android.os.Bundle
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.CountryModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.paranormal.Processing
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer

class SupportActivity : BaseActivity() {

    /**
     * Kept apart from the field text so the request sends the chosen model's countryCode. It stays
     * null until countries load or a pick is made, and in that case an empty code is sent.
     */
    private var selectedCountry: CountryModel? =null

    override fun layoutResource(): Int {
        return R.layout.activity_support
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.more_support))

        setUpView()
        clickers()
    }


    private fun setUpView() {
        ParaNormalProcess.viewProcessActivity(this, {
            UseCaseImpl().getCountries()
        }) {
            // A null or empty country list leaves both selectedCountry and the field blank.
            it?.firstOrNull()?.let {
                selectedCountry = it
                findViewById<TextInputEditText>(R.id.tieCountryCode).setText(it.countryCode)
            }

        }

    }


    private fun clickers(){
        findViewById<TextInputEditText>(R.id.tieCountryCode).setOnClickListener {
            Processing.selectingCountry(this,{
                selectedCountry = it
                findViewById<TextInputEditText>(R.id.tieCountryCode).setText(it.countryCode)
            })
        }

        findViewById<Button>(R.id.btnSeRegister).setOnClickListener {
            if (validateRequest()){
                performRequest()
            }
        }
    }


    private fun performRequest(){
        ParaNormalProcess.loadingProcessActivity(this,{
            UseCaseImpl().contactUs(
                name = findViewById<TextInputEditText>(R.id.tieFirstName).value(),
                phone = findViewById<TextInputEditText>(R.id.tiePhone).value(),
                countryCode = selectedCountry?.countryCode ?: "",
                mail = findViewById<TextInputEditText>(R.id.tieMail).value(),
                msg = findViewById<TextInputEditText>(R.id.tieMsg).value()
            )
        }) {
            toasting(R.string.success)
            onBackPressed()
        }
    }


    private fun validateRequest(): Boolean {
        // Every check runs even after one has failed, so each invalid layout gets its own
        // validation call. requestFocus is called on each failing field in turn, so the last
        // failing field in this order (message last) is the one that ends up focused.
        var valid = true
        if(!ValidationLayer.validateEmpty(findViewById<TextInputLayout>(R.id.tilFirstName),findViewById(R.id.tieFirstName)) ) {
            valid = false
            findViewById<TextInputEditText>(R.id.tieFirstName).requestFocus()
        }
        if(!ValidationLayer.validateEmpty(findViewById(R.id.tilCountryCode),findViewById(R.id.tieCountryCode)) ) {

            (findViewById<TextInputEditText>(R.id.tieCountryCode)).requestFocus()
            valid = false
        }
        if(!ValidationLayer.validatePhone(findViewById(R.id.tilPhone),findViewById(R.id.tiePhone)) ) {

            (findViewById<TextInputEditText>(R.id.tiePhone)).requestFocus()
            valid = false
        }
        if(!ValidationLayer.validateEmail(findViewById(R.id.tilMail),findViewById(R.id.tieMail)) ) {

            (findViewById<TextInputEditText>(R.id.tieMail)).requestFocus()
            valid = false
        }
        if(!ValidationLayer.validateEmpty(findViewById(R.id.tilMsg),findViewById(R.id.tieMsg)) ) {

            (findViewById<TextInputEditText>(R.id.tieMsg)).requestFocus()
            valid = false
        }

        return valid
    }

}
