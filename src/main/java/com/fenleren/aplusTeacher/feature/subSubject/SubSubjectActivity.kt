/*
 * Shows the sub-subjects of one subject in a two-column paged list and opens a course list when
 * one is tapped. onCreate reads the subject extras, init wires the list and its scroll listener,
 * and launching fetches page 1 through viewProcessActivity. Later pages come from getMoreItems
 * through silentProcessActivity when the PaginationScrollListener asks for them. currentPage,
 * isLoading and isLastPage are shared by the listener and the request callbacks, which append each
 * page to the same adapter.
 */
package com.fenleren.aplusTeacher.feature.subSubject

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.SubjectModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.customViews.layouts.CustomGridLayoutManager
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.PaginationScrollListener
import com.fenleren.aplusTeacher.feature.coursesList.CoursesListActivity
import com.fenleren.aplusTeacher.feature.main.SubjectAdapter
import kotlinx.android.synthetic.main.activity_sub_subject.*

class SubSubjectActivity : BaseActivity(), SubjectAdapter.OnSubjectClicked {

    private var subjectId = -1
    private var subjectName: String? = ""

    private var currentPage: Int = 1
    var isLastPage: Boolean = false
    var isLoading: Boolean = false
    private var adapter: SubjectAdapter? = SubjectAdapter(arrayListOf(),this)

    override fun layoutResource() = R.layout.activity_sub_subject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves -1, which is still sent in the request.
        subjectId = intent.getIntExtra("subjectId",-1)
        subjectName = intent.getStringExtra("subjectName")
       setToolbar(subjectName ?: "")

        init()
        launching()
    }

    private fun init() {
        val layoutManager = CustomGridLayoutManager(this, 2)

        rvSubSubjects?.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            // The listener reads the activity's flags, so it stops asking for pages once
            // isLastPage is set or while a load runs.
            override fun isLastPage(): Boolean = isLastPage

            override fun isLoading(): Boolean = isLoading

            override fun loadMoreItems() {
                // Set before the request so more scrolling cannot start a second load; both
                // callbacks in getMoreItems clear it.
                isLoading = true
                getMoreItems()
            }
        })

        rvSubSubjects?.layoutManager = layoutManager
        rvSubSubjects?.adapter = adapter
        rvSubSubjects.setItemAnimator(null)
    }

    private fun launching() {
        currentPage = 1
        ParaNormalProcess.viewProcessActivity(this, useCase = {
            UseCaseImpl().getSubSubjectBySubjectId(subjectId, currentPage) },
            success = {
                adapter?.addMoreInList(it?.data)
                it?.run {
                    // Example: with last_page 3, loading page 3 sets isLastPage, after which no
                    // more pages are asked for.
                    isLastPage = last_page == currentPage
                }
            }
        )
    }

    fun getMoreItems() {
        // The page moves ahead before the request; on failure it steps back so the next scroll
        // asks for the same page.
        currentPage++
        ParaNormalProcess.silentProcessActivity(this, useCase = {
            UseCaseImpl().getSubSubjectBySubjectId(subjectId, currentPage)
        },
            failure = { currentPage--; isLoading = false },
            success = {
                adapter?.addMoreInList(it?.data)
                it?.run {
                    // A null response also steps the page back, since the run block yields null
                    // only then.
                    isLastPage = last_page == currentPage
                } ?: currentPage--
                isLoading = false
            }
        )
    }

    override fun onSubjectClicked(model: SubjectModel) {

        val pairs = arrayOf<Pair<String, Any?>>(
            "relatedId" to model.id,
            "relatedName" to model.name,
            "isSubject" to true
        )
        val intent = Intent(this, CoursesListActivity::class.java)
        // Put each extra with the type matching its value
        for (pair in pairs) {
            Log.e("STARTAC", " ${pair.first}  ${pair.second}")
            // A value of any other type, null included, is left out of the intent.
            when (val value = pair.second) {
                is String -> intent.putExtra(pair.first, value)
                is Int -> intent.putExtra(pair.first, value)
                is Boolean -> intent.putExtra(pair.first, value)
                is Parcelable -> intent.putExtra(pair.first, value)
            }
        }
        startActivity(intent)
    }

}
