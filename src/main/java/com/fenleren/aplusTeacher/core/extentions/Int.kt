/*
 * Int checks: only 1 maps to true, 0 is zero, -1 undefined.
 */
package com.fenleren.aplusTeacher.core.extentions

fun Int.toBool(): Boolean {
    return this == 1
}

fun Int.isZero(): Boolean = this == 0

fun Int.isUndefine(): Boolean = this == -1
