/*
 * Shows statistics for one course. The course id from the launching intent goes to
 * ParaNormalProcess, which runs the statistics use case and passes a non-null result to updateUi.
 * updateUi fills the three counters, builds three tabs and attaches one shared StudentAdapter to
 * the list. Each tab switch goes through onTabSelecting, which picks one of the model's three
 * student lists and either shows it or swaps in the empty view.
 */
package com.fenleren.aplusTeacher.feature.courseStatics

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.CourseStaticsModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import kotlinx.android.synthetic.main.activity_course_statics.*

class CourseStaticsActivity : BaseActivity() {

    // Stays -1 when the intent has no "courseId" extra, and is passed on to the use case
    // unchecked.
    private var courseId: Int = -1

    // One adapter serves all three tabs. Its rows are replaced on each tab switch, and its click
    // callback is null.
    val adapter = StudentAdapter(arrayListOf(), null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(getString(R.string.course_statics))

        courseId = intent.getIntExtra("courseId", -1)

        launching()
    }

    private fun launching() {
        ParaNormalProcess.viewProcessActivity(
            this, { UseCaseImpl().getCourseStatics(courseId) },
        ) { model ->
            model?.let { updateUi(it) }
        }
    }

    private fun updateUi(model: CourseStaticsModel) {
        rvStudents.layoutManager = LinearLayoutManager(this)
        rvStudents.adapter = adapter

        tvTotalStudent.text = model.statistics.total.toString()
        tvFinishedStudent.text = model.statistics.finish.toString()
        tvNotFinishStudent.text = model.statistics.still.toString()

        tabOrders.addTab(tabOrders.newTab().setText(getString(R.string.total_student)))
        tabOrders.addTab(tabOrders.newTab().setText(getString(R.string.finished_student)))
        tabOrders.addTab(tabOrders.newTab().setText(getString(R.string.not_finish_student)))

        tabOrders.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0, the total list.
                onTabSelecting(tab?.position ?: 0, model)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        onTabSelecting(0, model)
    }

    // Index 0 shows subscribers.total, 1 shows subscribers.finish and 2 shows subscribers.still,
    // and any other index changes nothing. On an empty list the recycler is hidden but the adapter
    // keeps its earlier rows.
    private fun onTabSelecting(index: Int, model: CourseStaticsModel) {
        when (index) {
            0 -> {
                if (model.subscribers.total.isEmpty()) {
                    rvStudents.gone()
                    viewNoStudents.visible()
                } else {
                    rvStudents.visible()
                    viewNoStudents.gone()
                    adapter.addAllWithRemoveOther(model.subscribers.total.toMutableList())
                }
            }
            1 -> {
                if (model.subscribers.finish.isEmpty()) {
                    rvStudents.gone()
                    viewNoStudents.visible()
                } else {
                    rvStudents.visible()
                    viewNoStudents.gone()
                    adapter.addAllWithRemoveOther(model.subscribers.finish.toMutableList())
                }
            }
            2 -> {
                if (model.subscribers.still.isEmpty()) {
                    rvStudents.gone()
                    viewNoStudents.visible()
                } else {
                    rvStudents.visible()
                    viewNoStudents.gone()
                    adapter.addAllWithRemoveOther(model.subscribers.still.toMutableList())
                }
            }
        }
    }

    override fun layoutResource() = R.layout.activity_course_statics
}
