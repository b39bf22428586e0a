/*
 * Lists conversations, each row showing the sender's full name, the last message, its creation
 * time and an unread badge. Like the other BaseAdapter subclasses, it supplies its row layout and
 * HolderView and lets BaseAdapter create the rows. A tap first clears the conversation's unread
 * count in the model, then redraws that row so the badge goes away, and only then reports the
 * conversation through onMessageClicked.
 */
package com.fenleren.aplusTeacher.feature.messages

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.MessagesModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.visible

class MessageAdapter(list: List<MessagesModel>, callBack: OnMessageClicked) :
    BaseAdapter<MessagesModel, MessageAdapter.OnMessageClicked>(list, callBack) {

    interface OnMessageClicked : BaseAdapterClickers<MessagesModel> {
        fun onMessageClicked(model: MessagesModel)
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return HolderView(view)
    }

    override fun rowViewHolder(): Int {
        return R.layout.row_message
    }

    inner class HolderView(itemView: View) : BaseViewHolder<MessagesModel>(itemView) {
        override fun bind(model: MessagesModel?, position: Int) {
            model?.let { messages ->
                itemView.findViewById<TextView>(R.id.tvMessageSender).text =
                    messages.user.fname + " " + messages.user.lname
                itemView.findViewById<TextView>(R.id.tvMessageIt).text = messages.lastMessage
                itemView.findViewById<TextView>(R.id.tvDate).text = messages.createdAt
                // Both branches set the background and the badge, because a recycled row may still
                // show the other state. For example, a count of 3 gives the tinted background and
                // a badge reading "3", while a count of 0 hides the badge and resets the
                // background to white.
                if (messages.unreadMessagesCount == 0) {
                    itemView.findViewById<FrameLayout>(R.id.viewUnread).gone()
                    itemView.findViewById<FrameLayout>(R.id.viewContent)
                        .setBackgroundColor(Color.WHITE)
                } else {
                    itemView.findViewById<FrameLayout>(R.id.viewContent)
                        .setBackgroundColor(Color.parseColor("#1A0DBD7B"))
                    itemView.findViewById<FrameLayout>(R.id.viewUnread).visible()
                    itemView.findViewById<TextView>(R.id.tvUnread).text = messages.unreadMessagesCount.toString()
                }

                itemView.setOnClickListener {
                    // Setting the count to zero in the shared model and then calling
                    // notifyItemChanged makes bind run again for this position, and that run takes
                    // the zero branch above.
                    messages.unreadMessagesCount = 0
                    notifyItemChanged(adapterPosition)
                    callBack?.onMessageClicked(messages)
                }
            }

        }

    }

}
