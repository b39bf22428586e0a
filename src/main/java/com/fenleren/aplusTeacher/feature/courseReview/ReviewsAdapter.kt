/*
 * Binds review rows in a RecyclerView on top of BaseAdapter, which takes the list and an optional
 * OnCommentClicked callback. This class supplies the row layout and the holder that fills each
 * row.
 */
package com.fenleren.aplusTeacher.feature.courseReview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.ReviewModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.visible
import kotlinx.android.synthetic.main.row_review.view.*

class ReviewsAdapter(list: MutableList<ReviewModel>, callBack: OnCommentClicked?) :
    BaseAdapter<ReviewModel, ReviewsAdapter.OnCommentClicked>(list, callBack) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return HolderView(view)
    }

    override fun rowViewHolder(): Int = R.layout.row_review


    inner class HolderView(itemView: View) : BaseViewHolder<ReviewModel>(itemView) {
        override fun bind(model: ReviewModel?, position: Int) {
            // A null model leaves the holder as it is, so a recycled view keeps showing its
            // previous content.
            model?.let {
                // Joins first and last name with a space and keeps a trailing space.
                itemView.tvUserName.text = "${it.user.fname} ${it.user.lname} "
                itemView.tvComment.text = it.comment
                itemView.tvDate.text = it.since
                itemView.rbRate.rating = it.rate.toFloat()
                // The last row has no separator line below it.
                if (adapterPosition == itemCount - 1) itemView.viewLine.gone()
                else itemView.viewLine.visible()
            }
        }
    }

    // Adds a per-review comment callback to the base clicker contract.
    interface OnCommentClicked : BaseAdapter.BaseAdapterClickers<ReviewModel> {
        fun onCommentClicked(model: ReviewModel)
    }
}
