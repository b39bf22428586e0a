/*
 * Binds video models into list rows, showing each title and duration and forwarding row taps to
 * the callback passed in. rowViewHolder and getViewHolder give the base adapter the row layout and
 * the holder type it builds.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails.videos

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.models.VideoModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder

class VideosAdapter(
    list: MutableList<VideoModel>,
    callBack: OnVideosActions
) :
    BaseAdapter<VideoModel, VideosAdapter.OnVideosActions>(list, callBack) {

    interface OnVideosActions : BaseAdapterClickers<VideoModel> {
        fun onVideoClicked(model: VideoModel)
        fun onVideoCompleted(model: VideoModel)
    }

    override fun rowViewHolder(): Int = R.layout.row_videos

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return HolderView(view)
    }

    inner class HolderView(view: View) : BaseViewHolder<VideoModel>(view) {

        override fun bind(model: VideoModel?, position: Int) {
            // For a null model the method returns early, so a recycled row keeps the text and
            // click listener from its previous binding.
            model ?: return

            itemView.findViewById<TextView>(R.id.tvVideoName).text = model.title
            itemView.findViewById<TextView>(R.id.tvVideoDetails).text = model.duration
            itemView.setOnClickListener { callBack?.onVideoClicked(model) }

            // The background is set to white on every bind, so each bound row shows white whatever
            // colour the recycled view last had.
            itemView.findViewById<LinearLayout>(R.id.viewContent)
                .setBackgroundColor(Color.WHITE)
        }
    }
}
