/*
 * Turns each NotificationModel into a row_notification row showing title, body and creation time.
 * A tap hands the model to the callback given to the constructor. The row background shows whether
 * the notification was seen.
 */
package com.fenleren.aplusTeacher.feature.notifications

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.NotificationModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import kotlinx.android.synthetic.main.row_notification.view.*

class NotificationAdapter(list: MutableList<NotificationModel>, callBack: OnNotificationClicked) :
    BaseAdapter<NotificationModel, NotificationAdapter.OnNotificationClicked>(list, callBack) {

    /* Core */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = HolderView(view)

    override fun rowViewHolder(): Int = R.layout.row_notification

    /* View Holders */
    inner class HolderView(itemView: View) : BaseViewHolder<NotificationModel>(itemView) {
        override fun bind(model: NotificationModel?, position: Int) {
            // A null model leaves the row untouched.
            model?.let {
                itemView.textView2.text = model.title
                itemView.textView4.text = model.body
                itemView.textView3.text = model.createdAt
                // Set on every bind, so a recycled row reports the model it now shows.
                itemView.setOnClickListener {
                    callBack?.onNotificationClicked(model)
                }
                // Only isSeen equal to 1 gets white; 0 or any other value gets the fixed tint.
                if (model.isSeen == 1)
                    itemView.viewContent.setBackgroundColor(Color.WHITE)
                else
                    itemView.viewContent.setBackgroundColor(Color.parseColor("#1A04708D"))
            }
        }
    }

    /* Interfaces */
    interface OnNotificationClicked : BaseAdapter.BaseAdapterClickers<NotificationModel> {
        /**
         * Called by each row with its own model when the row is tapped; NotificationActivity
         * implements it to route by type.
         */
        fun onNotificationClicked(model: NotificationModel)
    }
}
