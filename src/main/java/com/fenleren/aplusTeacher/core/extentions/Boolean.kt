/*
 * Converts between status strings, booleans and 0/1; any string other than "active" reads as
 * false.
 */
package com.fenleren.aplusTeacher.core.extentions

fun String.toBool() = this == "active"
fun Boolean.convertToString() = if (this) "active" else "block"
fun Boolean.toInt() = if (this) 1 else 0
