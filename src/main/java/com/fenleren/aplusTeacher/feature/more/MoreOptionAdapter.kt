/*
 * Binds each MoreOptionModel to a row showing its icon and title. Taps are forwarded to the
 * OnMoreOptionClicked callback given at construction, which MoreFragment implements.
 */
package com.fenleren.aplusTeacher.feature.more

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import kotlinx.android.synthetic.main.row_more_option.view.*

class MoreOptionAdapter(
    list: MutableList<MoreOptionModel>,
    callBack: OnMoreOptionClicked
) :
    BaseAdapter<MoreOptionModel, MoreOptionAdapter.OnMoreOptionClicked>(list, callBack) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return HolderView(view)
    }

    override fun rowViewHolder(): Int {
        return R.layout.row_more_option
    }

    interface OnMoreOptionClicked : BaseAdapter.BaseAdapterClickers<MoreOptionModel> {
        fun onMoreOptionClicked(model: MoreOptionModel)
    }

    // Inner, so that bind can reach the adapter's callBack.
    inner class HolderView(itemView: View) : BaseViewHolder<MoreOptionModel>(itemView) {
        override fun bind(model: MoreOptionModel?, position: Int) {
            model?.let { moreOptionModel ->
                itemView.ivMoreIcon.setImageResource(moreOptionModel.icon)
                itemView.tvMoreTitle.setText(moreOptionModel.title)
                // The listener is set again on every bind, so a recycled row reports the model it
                // now shows; a null model leaves the row unchanged.
                itemView.setOnClickListener {
                    callBack?.onMoreOptionClicked(moreOptionModel)
                }
            }
        }
    }
}
