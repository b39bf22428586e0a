/*
 * Shows each string in text1 of the platform's simple_list_item_1 row; every bind sets the text
 * and a click listener on the whole row.
 */
package com.fenleren.aplusTeacher.subFeature.dialogSingle

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder

/**
 * Rows of a single-choice dialog; a tap reports the row's position.
 */
class SingleChoiceAdapter(list: List<String>, callBack: OnSingleClicked) :
    BaseAdapter<String, SingleChoiceAdapter.OnSingleClicked>(list, callBack) {

    interface OnSingleClicked : BaseAdapterClickers<String> {
        fun onClicked(position: Int)
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = HolderView(view)

    override fun rowViewHolder(): Int = android.R.layout.simple_list_item_1

    inner class HolderView(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bind(model: String?, position: Int) {
            itemView.findViewById<TextView>(android.R.id.text1).text = model
            // adapterPosition is read when the tap happens rather than taken from position, so the
            // index follows rows that have moved; it is -1 while the row is being removed.
            itemView.setOnClickListener { callBack?.onClicked(adapterPosition) }
        }
    }
}
