/*
 * Supplies university rows to the grid. BaseAdapter holds the list and the callback, and this
 * class gives it the row_university layout and a HolderView for each row. bind loads the image and
 * name and attaches a click that passes the model to OnUniversityClicked. A null model leaves the
 * row's views unchanged.
 */
package com.fenleren.aplusTeacher.feature.universities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.models.UniversityModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import kotlinx.android.synthetic.main.row_university.view.*

class UniversitiesAdapter(list : MutableList<UniversityModel?>, callBack : OnUniversityClicked?):
        BaseAdapter<UniversityModel,UniversitiesAdapter.OnUniversityClicked>(list,callBack) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder  = HolderView(view)

    override fun rowViewHolder(): Int = R.layout.row_university

    inner class HolderView(itemView : View): BaseViewHolder<UniversityModel>(itemView){
        override fun bind(model: UniversityModel?,position: Int) {
            model?.let {
                itemView.ivUniversity.loadServerImage(model.image)
                itemView.tvUniversity.text = model.name
                itemView.setOnClickListener {  callBack?.onUniversityClicked(model) }
            }
        }
    }

    // Extends BaseAdapterClickers so that an implementation can be passed as BaseAdapter's
    // callback type.
    interface OnUniversityClicked : BaseAdapter.BaseAdapterClickers<UniversityModel>{
        fun onUniversityClicked(model: UniversityModel)
    }

}
