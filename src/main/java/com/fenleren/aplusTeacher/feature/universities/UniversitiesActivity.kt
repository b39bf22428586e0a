/*
 * Lists universities in a two-column grid that loads further pages as the user scrolls. launching
 * requests page 1 through ParaNormalProcess.viewProcessActivity, while the scroll listener calls
 * getMoreItems, which fetches later pages through silentProcessActivity. Both paths append results
 * to the same adapter and set isLastPage when a response's last_page equals currentPage. The
 * listener reads isLoading and isLastPage to decide whether another request may start, and both
 * the success and failure paths of getMoreItems clear isLoading. Tapping a row opens
 * CoursesListActivity with the university's id, its name and isSubject set to false.
 */
package com.fenleren.aplusTeacher.feature.universities

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.UniversityModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.customViews.layouts.CustomGridLayoutManager
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.PaginationScrollListener
import com.fenleren.aplusTeacher.feature.coursesList.CoursesListActivity
import kotlinx.android.synthetic.main.activity_universities.*

class UniversitiesActivity : BaseActivity(), UniversitiesAdapter.OnUniversityClicked {

    // Read by the pagination listener; set true once a response reports that the current page is
    // the last one.
    internal var isLastPage = false
    // Set by loadMoreItems before a page request and cleared when getMoreItems gets a result or a
    // failure.
    internal var isLoading = false
    // The page most recently requested; it starts at 1 and launching resets it to 1.
    private var currentPage = 1
    // Created with an empty list and this activity as the callback, so taps on rows arrive at
    // onUniversityClicked.
    private var adapter: UniversitiesAdapter? = UniversitiesAdapter(arrayListOf(),this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.universiies))
        init()
        launching()
    }

    private fun init() {
        val layoutManager = CustomGridLayoutManager(this,
                2)
        // The listener is given the same layout manager that is installed on the RecyclerView
        // below, so it measures the grid that is actually shown.
        rvUniversities?.addOnScrollListener(object :
                PaginationScrollListener(layoutManager){
            override fun isLastPage(): Boolean = this@UniversitiesActivity.isLastPage
            override fun isLoading(): Boolean = this@UniversitiesActivity.isLoading
            override fun loadMoreItems() {
                // Raised before the request so that, while this page is in flight, the listener
                // sees isLoading() as true and does not start another load.
                isLoading = true
                getMoreItems()
            }
        })
        rvUniversities?.layoutManager = layoutManager
        rvUniversities?.adapter = adapter
        rvUniversities.itemAnimator = null
    }

    private fun launching() {
        // For example, if the first response has last_page 1, isLastPage becomes true straight
        // away and scrolling never calls getMoreItems.
        currentPage = 1
        ParaNormalProcess.viewProcessActivity(activity = this, useCase = {
            UseCaseImpl().getUniversities(currentPage)
        },success = {
            adapter?.addMoreInList(it?.data)
            if (it != null) isLastPage = it.last_page == currentPage
        })
    }

    internal fun getMoreItems(){
        // The page number is raised before the request and rolled back when the page fails or
        // comes back null, so the next scroll asks for it again. For example, with last_page 3,
        // loading page 3 sets isLastPage and further loading stops.
        currentPage++
        ParaNormalProcess.silentProcessActivity(activity = this, useCase = {
            UseCaseImpl().getUniversities(currentPage)
        }, failure = { currentPage--; isLoading = false },success = {
            adapter?.addMoreInList(it?.data)
            if (it != null) isLastPage = (it.last_page == currentPage) else currentPage--
            isLoading = false
        })
    }

    override fun layoutResource(): Int = R.layout.activity_universities

    override fun onUniversityClicked(model: UniversityModel) {
        val pairs = arrayOf<Pair<String, Any?>>("relatedId" to model.id,
                "relatedName" to model.name,
                "isSubject" to false)
        val intent = Intent(this, CoursesListActivity::class.java)
        // Copy each pair into the intent extras according to its value type
        for (pair in pairs) {
            Log.e("STARTAC", " " + pair.first + "  " + pair.second)
            // A value whose type has no branch here, including null, is skipped, so that extra is
            // left out of the intent.
            when (val second = pair.second) {
                is String -> intent.putExtra(pair.first, second)
                is Int -> intent.putExtra(pair.first, second)
                is Boolean -> intent.putExtra(pair.first, second)
                is Parcelable -> intent.putExtra(pair.first, second)
            }
        }
        startActivity(intent)
    }
}
