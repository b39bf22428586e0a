/*
 * Feeds course rows to a RecyclerView through BaseAdapter, which takes the row layout from
 * rowViewHolder and a HolderView from getViewHolder. Each HolderView fills one row from a
 * CourseModel and passes taps on the row to the callback's onCourseDetails.
 */
package com.fenleren.aplusTeacher.feature.coursesList

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.CourseModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import com.fenleren.aplusTeacher.core.extentions.visible
import kotlinx.android.synthetic.main.row_course.view.*

class CoursesAdapter(list: MutableList<CourseModel>, callBack: OnCourseActions?) :
    BaseAdapter<CourseModel, CoursesAdapter.OnCourseActions>(list, callBack) {

    override fun rowViewHolder(): Int {
        return R.layout.row_course
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return HolderView(view)
    }

    // Callbacks a screen implements to hear about taps on a course row.
    interface OnCourseActions : BaseAdapterClickers<CourseModel> {
        fun onCourseDetails(model: CourseModel)
    }

    inner class HolderView constructor(itemView: View) :
        BaseViewHolder<CourseModel>(itemView) {

        override fun bind(model: CourseModel?, position: Int) {
            // A null model sets nothing, so the recycled row keeps the content it showed before.
            model?.let {
                itemView.ivCourse.loadServerImage(model.image)
                itemView.tvCourseName.text = model.title
                // With subSubjectName "Algebra" and subscriptionsCount 12 this reads "Algebra - 12
                // " followed by the subscripter string.
                itemView.tvDescription.text =
                    "${it.subSubjectName} - ${it.subscriptionsCount} ${itemView.context.getString(R.string.subscripter)}"
                // A price of 50 with currency "USD" shows as "50 USD".
                itemView.tvCoursePrice.text = "${model.price} ${model.currency}"
                // The same average drives both the star bar and the number shown beside it.
                itemView.rbRateProduct.rating = model.rate.avg
                itemView.tvRateAverage.text = model.rate.avg.toString()
                itemView.tvRateCount.text = "(${model.rate.total})"


                // The listener is replaced on every bind, so a recycled row reports the model it
                // now shows.
                itemView.setOnClickListener {
                    callBack?.onCourseDetails(model)
                }
                // The last row hides its separator line
                if (adapterPosition == itemCount - 1) {
                    itemView.viewLine.gone()
                } else {
                    itemView.viewLine.visible()
                }
            }
        }
    }
}
