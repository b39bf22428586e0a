/*
 * Fills a RecyclerView with course subscriptions. The base adapter inflates the layout returned by
 * rowViewHolder and wraps it in an inner HolderView through getViewHolder. HolderView's bind
 * writes the course image, the course title and the doctor's full name into the row, and shows or
 * hides the divider depending on the row's position. Tapping a row passes its model to the
 * OnSubscriptionAction callback, which may be null.
 */
package com.fenleren.aplusTeacher.feature.subscriptions

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.SubscriptionModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import com.fenleren.aplusTeacher.core.extentions.visible
import kotlinx.android.synthetic.main.row_subscription.view.*

class SubscriptionsAdapter(list: List<SubscriptionModel>, callBack: OnSubscriptionAction?) :
    BaseAdapter<SubscriptionModel, SubscriptionsAdapter.OnSubscriptionAction>(list, callBack) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = HolderView(view)

    override fun rowViewHolder(): Int = R.layout.row_subscription

    inner class HolderView(itemView: View) : BaseViewHolder<SubscriptionModel>(itemView) {

        override fun bind(model: SubscriptionModel?, position: Int) {
            // A null model leaves every view untouched, so a recycled row keeps whatever it last
            // showed.
            model?.let {
                itemView.ivCourse.loadServerImage(model.course.image)
                itemView.tvCourseName.text = model.course.title
                // Kotlin string templates render null as the text null, so a missing doctor or
                // name appears that way in the row.
                itemView.tvDescription.text = "${model.doctor?.fname} ${model.doctor?.lname}"
                // The divider is hidden under the last row only
                if (adapterPosition == itemCount - 1) {
                    itemView.viewLine.gone()
                } else {
                    itemView.viewLine.visible()
                }
                itemView.setOnClickListener { callBack?.onSubscriptionClicked(model) }
            }
        }
    }

    interface OnSubscriptionAction : BaseAdapter.BaseAdapterClickers<SubscriptionModel> {

        fun onSubscriptionClicked(model: SubscriptionModel)
    }
}
