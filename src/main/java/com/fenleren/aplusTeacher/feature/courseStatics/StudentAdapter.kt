/*
 * Binds StudentModel rows to the row_student layout on top of BaseAdapter. The activity swaps the
 * whole list through addAllWithRemoveOther on each tab change, and HolderView draws each row.
 */
package com.fenleren.aplusTeacher.feature.courseStatics

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.StudentModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import kotlinx.android.synthetic.main.row_student.view.*

class StudentAdapter(
    list: MutableList<StudentModel>,
    callBack: OnStudentAction?
) :
    BaseAdapter<StudentModel, StudentAdapter.OnStudentAction>(list, callBack) {

    override fun rowViewHolder() = R.layout.row_student

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = HolderView(view)

    // Clearing first keeps rows from the previous tab out of the new set. A full
    // notifyDataSetChanged is used because every position may change.
    fun addAllWithRemoveOther(newList: List<StudentModel>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    interface OnStudentAction : BaseAdapter.BaseAdapterClickers<StudentModel>

    inner class HolderView(itemView: View) : BaseViewHolder<StudentModel>(itemView) {
        override fun bind(model: StudentModel?, position: Int) {
            with(itemView) {
                model?.let {
                    tvStudentName.text = "${it.fname} ${it.lname}"
                    tvDescription.text = "@${it.username}"

                    ivCourse.loadServerImage(it.image)
                }
            }
        }
    }
}
