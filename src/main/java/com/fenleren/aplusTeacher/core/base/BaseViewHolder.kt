package com.fenleren.aplusTeacher.core.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder of a BaseAdapter; bind receives the row's item, which may be null.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(model: T?, position: Int)
}
