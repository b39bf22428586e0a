/*
 * Pairs a page name with the fragment shown for that page.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails

import androidx.fragment.app.Fragment

data class PagerModel(
    val name: String,
    val fragment: Fragment
)
