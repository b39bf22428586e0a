/*
 * Lists frequently asked questions, one row_faq row per FaqModel, with HolderView putting each
 * model's question and answer into the row as plain text.
 */
package com.fenleren.aplusTeacher.feature.faq

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.models.FaqModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import kotlinx.android.synthetic.main.row_faq.view.*

class FaqAdapter(list: MutableList<FaqModel>, callBack: OnFaqClicked?) :
    BaseAdapter<FaqModel, FaqAdapter.OnFaqClicked>(list, callBack) {

    /* Core */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = HolderView(view)

    // The holder reads tvQuestion and tvAnswer through this layout's synthetic views, so each row
    // must be inflated from it.
    override fun rowViewHolder(): Int = R.layout.row_faq

    /* View Holders */
    inner class HolderView(itemView: View) : BaseViewHolder<FaqModel>(itemView) {
        /**
         * A null model leaves the row untouched.
         */
        override fun bind(model: FaqModel?, position: Int) {
            model?.let {
                // Both texts are set on every bind, so a recycled row never keeps a previous
                // question's answer.
                itemView.tvQuestion.text = it.question
                itemView.tvAnswer.text = it.answer
            }
        }
    }

    /* Interfaces */
    // The rows only show text, so the screen passes no callback.
    interface OnFaqClicked : BaseAdapter.BaseAdapterClickers<FaqModel>
}
