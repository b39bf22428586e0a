/*
 * Adds a shortcut that reads an EditText's text as a String. It also chains four input fields so
 * focus moves forward when a field holds one character and back when it is cleared. The chain is
 * made of TextWatcher listeners, so each call to sequenceEditText on the same fields adds another
 * set.
 */
package com.fenleren.aplusTeacher.core.extentions

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

//get text using EditText.value()
fun EditText.value(): String {
    return this.text.toString()
}


/**
 * Call this after all four fields exist. n1 only ever moves focus forward. n2 to n4 move forward
 * on exactly one character and back otherwise, and n4 hands focus to btnContinue.
 */
fun sequenceEditText(n1: EditText, n2: EditText, n3: EditText, n4: EditText, btnContinue: View) {
    n1.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Length is the whole field's text, so pasting two characters into n1 leaves focus
            // where it is.
            if (charSequence.length == 1) {
                n2.requestFocus()
            }
        }
    })

    n2.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Any length other than one steps back. Clearing n2 gives length 0 and focus returns
            // to n1, and so does a second character (length 2).
            if (charSequence.length == 1) {
                n3.requestFocus()
            } else {
                n1.requestFocus()
            }
        }
    })

    n3.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (charSequence.length == 1) {
                n4.requestFocus()
            } else {
                n2.requestFocus()
            }
        }
    })

    n4.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (charSequence.length == 1) {
                btnContinue.requestFocus()
            } else {
                n3.requestFocus()
            }
        }
    })
}
