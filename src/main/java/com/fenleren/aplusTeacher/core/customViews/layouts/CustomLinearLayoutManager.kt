package com.fenleren.aplusTeacher.core.customViews.layouts

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list layout of the app's paged lists.
 */
class CustomLinearLayoutManager(context: Context?) : LinearLayoutManager(context)
