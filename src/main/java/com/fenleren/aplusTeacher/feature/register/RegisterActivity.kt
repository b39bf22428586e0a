/*
 * Runs the account-registration screen: on creation it sets the toolbar title, loads the country
 * list to prefill the country code, and wires the click handlers. Tapping the profile view asks
 * for storage read permission and then opens an image picker; the chosen image is shown and copied
 * into a file. The country and copied-logo file are stored in fields by these callbacks and read
 * later when the request is built. Register validates every field, passes the input to
 * checkRegisterData, and on the result opens the code-check screen with that input.
 */
package com.fenleren.aplusTeacher.feature.register

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.CountryModel
import com.fenraria.entities.models.UserInputData
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.paranormal.Processing
import com.fenleren.aplusTeacher.core.utilities.FilePaths
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.feature.checkCodeForRegister.CheckCodeForRegisterActivity
import com.fenleren.aplusTeacher.feature.privacy.PrivacyActivity
import com.fenleren.aplusTeacher.feature.terms.TermsActivity
import kotlinx.android.synthetic.main.activity_register.*
import java.io.File

class RegisterActivity : BaseActivity() {
    /**
     * Holds the copied logo file, not a Uri, and stays null until a copy succeeds.
     */
    private var companyLogoUri: File? = null
    var selectedCountry: CountryModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.create_new_account))
        setUpView()
        clickers()
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts. A
     * cancelled pick gives a null Uri and nothing changes; if copying returns null, the preview
     * still shows the new image but the previously stored file is kept.
     */
    private val companyLogoResult =
        registerForActivityResult(ActivityResultContracts.GetContent()) { it: Uri? ->
            it?.let { uri ->
                this.ivProfile.setImageURI(uri)
                FilePaths.copyFileToPath(
                    this,
                    uri
                )?.let {
                    companyLogoUri = it
                }
            }
        }
    /**
     * When permission is denied the picker is never opened and no feedback is given.
     */
    private val storagePermissionWithCompanyLogo =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                companyLogoResult.launch("image/*")
            }
        }

    private fun setUpView() {
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl().getCountries()
        }) {
            // A null or empty country list leaves selectedCountry null and the code field blank;
            // otherwise the first entry becomes the default.
            it?.firstOrNull()?.let { model ->
                selectedCountry = model
                this.tieCountryCode.setText(model.countryCode)
            }
        }

    }

    private fun clickers() {
        tvTerms.setOnClickListener {
            startActivity(Intent(this, TermsActivity::class.java))
        }
        tvPrivacy.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
        }
        viewProfile.setOnClickListener {
            storagePermissionWithCompanyLogo.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        tieCountryCode.setOnClickListener {
            // A picked country replaces both the stored model and the displayed code, keeping the
            // two in step.
            Processing.selectingCountry(this) {
                selectedCountry = it
                this.tieCountryCode.setText(it.countryCode)
            }
        }
        btnRegister.setOnClickListener {
            if (validateRequest()) {
               checkPhoneAndGoNext()
            }
        }
    }

    private fun checkPhoneAndGoNext() {
        // With no country selected the code becomes an empty string, and the logo file is null
        // when none was copied.
        val data = UserInputData(
            tieFirstName.value(), tieLastName.value(), tieUserName.value(), tiePhone.value(),
            selectedCountry?.countryCode.orEmpty() ,
            tieMail.value(), tiePassword.value(), companyLogoUri
        )
        ParaNormalProcess.loadingProcessActivity(this, {
            UseCaseImpl().checkRegisterData(data)
        }
        ) {
            // The input travels under the key "model"; the when below has no else branch, so the
            // extra is only added if the value is a String, Int, Boolean or Parcelable.
            val pairs = arrayOf<Pair<String, Any?>>("model" to data)
            val intent = Intent(this, CheckCodeForRegisterActivity::class.java)
            // Each extra is put with the overload matching its runtime type
            for (pair in pairs) {
                Log.e("STARTAC", " ${pair.first}")
                when (val second = pair.second) {
                    is String -> intent.putExtra(pair.first, second)
                    is Int -> intent.putExtra(pair.first, second)
                    is Boolean -> intent.putExtra(pair.first, second)
                    is Parcelable -> intent.putExtra(pair.first, second)
                }
            }
            startActivity(intent)
        }
    }


    override fun layoutResource(): Int = R.layout.activity_register

    private fun validateRequest(): Boolean {
        // Every check runs without stopping early, so all field errors are shown at once; each
        // failure calls requestFocus, so the last failing field keeps focus. For example, if first
        // name and email both fail, email ends up focused.
        var isValid = true
        if (!ValidationLayer.validateEmpty(tilFirstName, tieFirstName)) {
            tieFirstName.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmpty(tilLastName, tieLastName)) {
            tieLastName.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmpty(tilUserName, tieUserName)) {
            tieUserName.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmpty(tilCountryCode, tieCountryCode)) {
            tieCountryCode.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validatePhone(tilPhone, tiePhone)) {
            tiePhone.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateEmail(tilMail, tieMail)) {
            tieMail.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateLength(tilPassword, tiePassword)) {
            tiePassword.requestFocus()
            isValid = false
        }
        if (!ValidationLayer.validateMatch(tieRePassword, tiePassword, tilRePassword)) {
            tieRePassword.requestFocus()
            isValid = false
        }
        // The terms box only shows a toast and moves no focus, yet still blocks registration.
        if (!cbTerms.isChecked) {
            toasting(R.string.should_accept_terms)
            isValid = false
        }
        return isValid
    }
}
