/*
 * Lists subjects with an image and a name on each row, plugging into BaseAdapter by giving it the
 * row layout through rowViewHolder and a HolderView through getViewHolder. The callback type
 * extends BaseAdapterClickers so that BaseAdapter accepts it. Tapping a row sends that row's
 * subject to onSubjectClicked.
 */
package com.fenleren.aplusTeacher.feature.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.SubjectModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import com.fenleren.aplusTeacher.core.extentions.loadServerImage

class SubjectAdapter(list: List<SubjectModel>, callBack: OnSubjectClicked) :
    BaseAdapter<SubjectModel, SubjectAdapter.OnSubjectClicked>(list, callBack) {

    interface OnSubjectClicked : BaseAdapterClickers<SubjectModel> {
        fun onSubjectClicked(model: SubjectModel)
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return HolderView(view)
    }

    override fun rowViewHolder(): Int {
        return R.layout.row_subject
    }

    inner class HolderView(itemView: View) : BaseViewHolder<SubjectModel>(itemView) {
        override fun bind(model: SubjectModel?, position: Int) {
            // A null model leaves the row as it was, so a recycled row keeps its earlier image,
            // name and click listener.
            model?.let { subject ->

                itemView.findViewById<ImageView>(R.id.ivSubject)
                    .loadServerImage(subject.image)
                itemView.findViewById<TextView>(R.id.tvSubjectName).text = model.name
                itemView.setOnClickListener {
                    // callBack is read with ?., so a tap does nothing when it is null.
                    callBack?.onSubjectClicked(subject)
                }
            }

        }

    }

}
