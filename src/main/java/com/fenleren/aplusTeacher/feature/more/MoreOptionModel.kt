/*
 * One More menu row: drawable and string resource ids, plus the action a tap triggers.
 */
package com.fenleren.aplusTeacher.feature.more

data class MoreOptionModel(
    val icon: Int,
    val title: Int,
    val action: MoreCompanyOptionActions
)
