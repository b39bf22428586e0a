package com.fenleren.aplusTeacher.core.customViews.modalBottomSheet

import android.graphics.drawable.Drawable

/**
 * One entry of the sheet: the menu item's id, its title and its icon, if any.
 */
class Option(
    val id: Int,
    val title: CharSequence,
    val icon: Drawable?
)
