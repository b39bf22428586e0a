/*
 * Identifies each row of the More menu, so a tap can be dispatched by its kind.
 */
package com.fenleren.aplusTeacher.feature.more

enum class MoreCompanyOptionActions {
    MORE_PROFILE,
    MORE_RATES,
    MORE_SETTINGS,
    MORE_ABOUT_APP,
    MORE_FAQ,
    MORE_PRIVACY,
    MORE_TERMS,
    MORE_SUPPORT,
    MORE_RATE,
    MORE_SHARE
}
