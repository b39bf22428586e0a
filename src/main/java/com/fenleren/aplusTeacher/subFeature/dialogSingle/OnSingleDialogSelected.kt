/*
 * Receives the item picked in a single-choice dialog, which may be null.
 */
package com.fenleren.aplusTeacher.subFeature.dialogSingle

interface OnSingleDialogSelected<T> {
    fun onSelected(value : T?)
}
