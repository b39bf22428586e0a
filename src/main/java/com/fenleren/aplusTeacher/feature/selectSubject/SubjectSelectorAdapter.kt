/*
 * Binds IdNameModel rows, each a name with a checkbox, for the subject selector. Tapping a row
 * flips the model's selected flag and rebinds that row. selectedSubject derives the current
 * selection from those flags rather than keeping a separate set.
 */
package com.fenleren.aplusTeacher.feature.selectSubject

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.models.IdNameModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.visible
import kotlinx.android.synthetic.main.row_products.view.*

class SubjectSelectorAdapter(
    list: MutableList<IdNameModel>,
    callBack: OnSubjectAction
) : BaseAdapter<IdNameModel, SubjectSelectorAdapter.OnSubjectAction>(list, callBack) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = HolderView(view)

    override fun rowViewHolder(): Int = R.layout.row_products


    // Recomputed on every read. It skips null entries and keeps only models whose flag is true.
    val selectedSubject get() =  list.filterNotNull().filter { it.selected}

    inner class HolderView(itemView: View):BaseViewHolder<IdNameModel>(itemView){
        override fun bind(model: IdNameModel?, position: Int) {
            model?.let { data->
                itemView.tvSubjectName.text = data.name
                itemView.cbSubject.isChecked = data.selected


                itemView.setOnClickListener {
                    // The flag is flipped on the model itself. notifyItemChanged rebinds the row
                    // so the checkbox matches it.
                    data.selected = !data.selected
                    notifyItemChanged(adapterPosition)
                }
                // The divider is hidden only on the last row. The else branch re-shows it because
                // recycled views may carry a hidden divider.
                if (adapterPosition== itemCount -1){
                    itemView.viewLine.gone()
                }else{
                    itemView.viewLine.visible()
                }
            }
        }
    }

    interface OnSubjectAction : BaseAdapterClickers<IdNameModel>
}
