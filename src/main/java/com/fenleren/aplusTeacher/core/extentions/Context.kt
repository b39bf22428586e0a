package com.fenleren.aplusTeacher.core.extentions

import android.content.Context
import android.widget.Toast

fun Context.toasting(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * A null message shows an empty toast.
 */
fun Context.toasting(message: String?) {
    Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
}
