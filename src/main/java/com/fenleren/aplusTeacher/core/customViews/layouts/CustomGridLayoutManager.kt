package com.fenleren.aplusTeacher.core.customViews.layouts

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid layout of the app's paged grids, with spanCount columns.
 */
class CustomGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)
