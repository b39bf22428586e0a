/*
 * Lets the user edit their profile fields and pick a new profile image. On creation it fetches the
 * current profile through ParaNormalProcess and UseCaseImpl, then fills the four text fields and
 * the image. Tapping the image frame requests storage read permission, and a grant opens an image
 * picker. The picked content is copied to a file kept in companyLogoUri. The submit button
 * validates all four fields and, only if every check passes, sends that file and the field values,
 * then shows a toast and goes back.
 */
package com.fenleren.aplusTeacher.feature.editProfile

import android.Manifest
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.UserModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.customViews.RoundedImageView
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.FilePaths
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import java.io.File

class EditProfileActivity : BaseActivity() {
    /**
     * Stays null until a pick is copied, and is passed as is to updateUserProfile, so a submit
     * without a picked image sends null.
     */
    private var companyLogoUri: File? = null

    /**
     * GetContent hands back a null uri when the picker is dismissed without a choice, which leaves
     * everything unchanged.
     */
    private val companyLogoResult =
        registerForActivityResult(ActivityResultContracts.GetContent())
        { uri ->
            if (uri != null) {
                // Only an image that was copied is shown and later uploaded. If the copy returns
                // null, the earlier file and preview are kept.
                FilePaths.copyFileToPath(this, uri)?.let {
                    companyLogoUri = it
                    // The preview is drawn from the picked content uri, not from the copied file
                    // that is uploaded.
                    findViewById<RoundedImageView>(R.id.ivProfile).setImageURI(uri)
                }
            }
        }
    /**
     * Only a granted result opens the picker, and a denial does nothing.
     */
    private val storagePermissionWithCompanyLogo =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted)
                companyLogoResult.launch("image/*")
        }

    override fun layoutResource() = R.layout.activity_edit_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.edit_personal_data))
        launching()
        clickers()
    }

    private fun launching() {
        // The fields are filled only when the fetch returns a user. On a null result they stay as
        // the layout leaves them.
        ParaNormalProcess.viewProcessActivity(this@EditProfileActivity, {
            UseCaseImpl().getUserUpdatedProfile()
        }, success = {
            if (it != null)
                updateUi(it)
        })
    }

    private fun updateUi(user: UserModel) {
        findViewById<TextInputEditText>(R.id.tieFirstName).setText(user.fname)
        findViewById<TextInputEditText>(R.id.tieLastName).setText(user.lname)
        findViewById<TextInputEditText>(R.id.tieUserName).setText(user.username)
        findViewById<TextInputEditText>(R.id.tieMail).setText(user.email)
        findViewById<RoundedImageView>(R.id.ivProfile).loadServerImage(user.image)
    }

    private fun clickers() {
        findViewById<FrameLayout>(R.id.viewProfile).setOnClickListener {
            // The permission is requested on every tap. When it is already granted, the launcher
            // returns true without a dialog and goes straight to the picker.
            storagePermissionWithCompanyLogo.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            // The request is sent only when validateRequest reports that every field passed.
            if (validateRequest())
                performRequest()
        }
    }

    private fun performRequest() {
        ParaNormalProcess.loadingProcessActivity(this@EditProfileActivity, {
            // Field values are read when this block runs, so they are whatever the user typed at
            // that moment.
            UseCaseImpl().updateUserProfile(companyLogoUri,
                findViewById<TextInputEditText>(R.id.tieFirstName).value(),
                findViewById<TextInputEditText>(R.id.tieLastName).value(),
                findViewById<TextInputEditText>(R.id.tieUserName).value()
                , findViewById<TextInputEditText>(R.id.tieMail).value())
        }) {
            toasting(R.string.success)
            // The screen is closed only in this success callback, after the toast.
            onBackPressed()
        }
    }
    /**
     * Runs all four checks instead of stopping at the first failure, so every failing field gets
     * its own check. Each failure calls requestFocus, so focus ends on the last failing field in
     * this order. For example, if first and last name both fail, focus lands on the last name.
     */
    private fun validateRequest(): Boolean {
        var isValidated = true
        if (!ValidationLayer.validateEmpty(
                findViewById<TextInputLayout>(R.id.tilFirstName),
                findViewById<TextInputEditText>(R.id.tieFirstName),
            )
        ) {
            isValidated = false
            findViewById<TextInputEditText>(R.id.tieFirstName).requestFocus()
        }
        if (!ValidationLayer.validateEmpty(
                findViewById<TextInputLayout>(R.id.tilLastName),
                findViewById<TextInputEditText>(R.id.tieLastName),
            )
        ) {
            isValidated = false
            findViewById<TextInputEditText>(R.id.tieLastName).requestFocus()
        }
        if (!ValidationLayer.validateEmpty(
                findViewById<TextInputLayout>(R.id.tilUserName),
                findViewById<TextInputEditText>(R.id.tieUserName),
            )
        ) {
            isValidated = false
            findViewById<TextInputEditText>(R.id.tieUserName).requestFocus()
        }
        if (!ValidationLayer.validateEmail(
                findViewById<TextInputLayout>(R.id.tilMail),
                findViewById<TextInputEditText>(R.id.tieMail),
            )
        ) {
            isValidated = false
            findViewById<TextInputEditText>(R.id.tieMail).requestFocus()
        }
        return isValidated
    }
}
