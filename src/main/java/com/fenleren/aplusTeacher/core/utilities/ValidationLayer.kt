package com.fenleren.aplusTeacher.core.utilities

import android.util.Patterns
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenleren.aplusTeacher.R

/**
 * Each check shows its message under the field and returns false when the field fails, and clears
 * the message and returns true when it passes.
 */
object ValidationLayer {

    private const val MIN_LENGTH = 6

    fun validateEmpty(til: TextInputLayout, tie: TextInputEditText): Boolean =
        check(til, tie.text.toString().trim().isNotEmpty(), R.string.required_field)

    fun validatePhone(til: TextInputLayout, tie: TextInputEditText): Boolean {
        val phone = tie.text.toString().trim()
        return check(til, phone.isNotEmpty() && Patterns.PHONE.matcher(phone).matches(), R.string.invalid_phone)
    }

    fun validateEmail(til: TextInputLayout, tie: TextInputEditText): Boolean {
        val email = tie.text.toString().trim()
        return check(til, Patterns.EMAIL_ADDRESS.matcher(email).matches(), R.string.invalid_email)
    }

    fun validateLength(til: TextInputLayout, tie: TextInputEditText): Boolean =
        check(til, tie.text.toString().length >= MIN_LENGTH, R.string.short_password)

    /**
     * Passes when the repeat field holds exactly the text of the original field.
     */
    fun validateMatch(tieRepeat: TextInputEditText, tieOriginal: TextInputEditText, til: TextInputLayout): Boolean =
        check(til, tieRepeat.text.toString() == tieOriginal.text.toString(), R.string.password_not_match)

    private fun check(til: TextInputLayout, valid: Boolean, message: Int): Boolean {
        til.error = if (valid) null else til.context.getString(message)
        return valid
    }
}
