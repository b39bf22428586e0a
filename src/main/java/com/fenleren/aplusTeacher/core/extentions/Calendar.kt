/*
 * Locale.US keeps the digits ASCII whatever the device locale, so the output is a stable
 * yyyy-MM-dd string.
 */
package com.fenleren.aplusTeacher.core.extentions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Formats the calendar's time as yyyy-MM-dd.
 * */
fun Calendar.toYyyyMmDdString() : String{
    val mdformat = SimpleDateFormat("yyyy-MM-dd" , Locale.US)
    return mdformat.format(this.time)
}
