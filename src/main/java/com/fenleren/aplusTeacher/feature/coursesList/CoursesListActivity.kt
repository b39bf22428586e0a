/*
 * Lists the courses of one subject or one university, chosen by intent extras, and loads them page
 * by page. launching fetches page 1 through the visible loading and empty-state process, and the
 * scroll listener then calls getMoreItems for later pages through the silent process. currentPage,
 * isLoading and isLastPage are shared between the listener and the response callbacks: isLoading
 * stops overlapping requests, and isLastPage is set once the server's last_page equals the page
 * just loaded. Tapping a row opens course details, and the bottom button opens the course request
 * screen, or shows a login snackbar for visitors.
 */
package com.fenleren.aplusTeacher.feature.coursesList

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.base.PaginationModel
import com.fenraria.entities.models.CourseModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.customViews.layouts.CustomLinearLayoutManager
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.showLoginSnackBar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.PaginationScrollListener
import com.fenleren.aplusTeacher.feature.courseDetails.CourseDetailsActivity
import com.fenleren.aplusTeacher.feature.requestCourse.RequestCourseActivity
import kotlinx.android.synthetic.main.activity_courses_list.*

class CoursesListActivity : BaseActivity(), CoursesAdapter.OnCourseActions {
    override fun layoutResource(): Int {
        return R.layout.activity_courses_list
    }
    private var isSubject: Boolean = false
    // Stays -1 when the extra is missing and is passed unchanged to either query.
    private var relatedId: Int = -1
    private var relatedName: String? = ""
    // Built with an empty list and this screen as callback; every loaded page is appended to it.
    private var adapter: CoursesAdapter? = CoursesAdapter(mutableListOf(), this)
    // Page last requested, counting from 1.
    private var currentPage = 1
    // Read by the scroll listener so that only one page request is in flight at a time.
    var isLoading = false
    var isLastPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        relatedId = intent.getIntExtra("relatedId",-1)
        relatedName = intent.getStringExtra("relatedName")
        isSubject = intent.getBooleanExtra("isSubject",false)
        // The toolbar title is empty when no relatedName extra was sent.
        setToolbar(relatedName ?: "")
        init()
        launching()
        btnViewControllerAction?.setOnClickListener {
            if (!UseCaseImpl().isVisitor()){
                startActivity(Intent(this, RequestCourseActivity::class.java))
            }else{
                showLoginSnackBar(rvCourses)
            }
        }
    }

    private fun init() {
        val layoutManger = CustomLinearLayoutManager(this)
        // The listener is given the same layout manager that is assigned to the list below, so it
        // reads scroll positions from it.
        rvCourses?.addOnScrollListener(object :
            PaginationScrollListener(layoutManger) {
            override fun isLastPage(): Boolean {
                return this@CoursesListActivity.isLastPage
            }

            override fun isLoading(): Boolean {
                return this@CoursesListActivity.isLoading
            }

            override fun loadMoreItems() {
                // Set before the request starts, so further scroll events ask for no other page
                // while this one loads.
                this@CoursesListActivity.isLoading = true
                getMoreItems()
            }
        })
        rvCourses?.layoutManager = layoutManger
        rvCourses?.adapter = adapter
        // Turning animations off makes appended pages appear without insert animations.
        rvCourses.itemAnimator = null
    }
    private fun launching() {
        // Restarts from the first page each time the list is launched.
        currentPage = 1
        if (isSubject)
        ParaNormalProcess.viewProcessActivity(this, {
            UseCaseImpl().getCoursesBySubject(relatedId, currentPage)
        }, R.drawable.ic_empty, R.string.empty_courses, success = { response: PaginationModel<CourseModel>? ->
            adapter?.addMoreInList(response?.data)
            response?.let {
                // With last_page 1 and currentPage 1, isLastPage becomes true and the listener is
                // told there is nothing more to load; with last_page 3 it stays false.
                isLastPage = it.last_page == currentPage
            }
        })
        else
            ParaNormalProcess.viewProcessActivity(this, {
                UseCaseImpl().getCoursesByUniversity(relatedId, currentPage)
            }, R.drawable.ic_empty, R.string.empty_courses, success = { response: PaginationModel<CourseModel>? ->
                adapter?.addMoreInList(response?.data)
                response?.let {
                    isLastPage = it.last_page == currentPage
                }
            })
    }

    fun getMoreItems() {
        // Incremented before the request, so the lambda asks for the next page: from page 2 it
        // requests page 3.
        currentPage++
        if (isSubject)
            ParaNormalProcess.silentProcessActivity(this, {
                UseCaseImpl().getCoursesBySubject(relatedId, currentPage)
            }, { currentPage--; isLoading = false }, { response: PaginationModel<CourseModel>? ->
                adapter?.addMoreInList(response?.data)
                response?.let {
                    // With last_page 3, loading page 3 makes isLastPage return true, and scrolling
                    // no longer starts loadMoreItems.
                    isLastPage = it.last_page == currentPage
                } ?: currentPage--
                // Until the page answers, the scroll listener requests nothing more. A page that
                // fails or comes back without data is asked for again on the next scroll.
                isLoading = false
            })
        else
            ParaNormalProcess.silentProcessActivity(this, {
                // Same page bookkeeping as the subject branch, against the university query.
                UseCaseImpl().getCoursesByUniversity(relatedId, currentPage)
            }, { currentPage--; isLoading = false }, { response: PaginationModel<CourseModel>? ->
                adapter?.addMoreInList(response?.data)
                response?.let {
                    isLastPage = it.last_page == currentPage
                } ?: currentPage--
                isLoading = false
            })
    }

    override fun onCourseDetails(model: CourseModel) {
        // Extras to pass to the details screen; only the course id is sent.
        val pairs = arrayOf<Pair<String, Any?>>("courseId" to model.id)
        val intent = Intent(this, CourseDetailsActivity::class.java)
        // Copy each pair into the intent extras according to its value type
        for (pair in pairs) {
            Log.e("STARTAC", " ${pair.first}  ${pair.second}")
            // A value of any type other than these four is never put into the intent, so that
            // extra is left out.
            when (pair.second) {
                is String -> intent.putExtra(pair.first, pair.second as String)
                is Int -> intent.putExtra(pair.first, pair.second as Int)
                is Boolean -> intent.putExtra(pair.first, pair.second as Boolean)
                is Parcelable -> intent.putExtra(pair.first, pair.second as Parcelable)
            }
        }
        startActivity(intent)
    }

}
