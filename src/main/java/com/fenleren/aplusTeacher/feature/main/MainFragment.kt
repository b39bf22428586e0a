/*
 * Home screen fragment. Once the view is created it loads home data into a banner carousel and a
 * course list, shows an unread-notification badge for non-visitors, and offers an inline search
 * that swaps the toolbar for a search field. Search is debounced: each inserted character cancels
 * the previous job and starts a new one, which waits 500 ms on the IO scope before querying and
 * then handles the result on the main scope. Clicks from the slider, university and search-result
 * adapters come back through the interfaces this fragment implements and open other activities
 * through the file-level start helper.
 */
package com.fenleren.aplusTeacher.feature.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.BannerModel
import com.fenraria.entities.models.CourseModel
import com.fenraria.entities.models.HomeModel
import com.fenraria.entities.models.UniversityModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseFragment
import com.fenleren.aplusTeacher.core.extentions.controlLoadingResponse
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.hideKeyboardFrom
import com.fenleren.aplusTeacher.core.extentions.invisible
import com.fenleren.aplusTeacher.core.extentions.openKeyboard
import com.fenleren.aplusTeacher.core.extentions.showLoginSnackBar
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.IntentsForActions
import com.fenleren.aplusTeacher.feature.courseDetails.CourseDetailsActivity
import com.fenleren.aplusTeacher.feature.coursesList.CoursesAdapter
import com.fenleren.aplusTeacher.feature.coursesList.CoursesListActivity
import com.fenleren.aplusTeacher.feature.notifications.NotificationActivity
import com.fenleren.aplusTeacher.feature.subscriptionDetails.SubscriptionDetailsActivity
import com.fenleren.aplusTeacher.feature.universities.UniversitiesAdapter

import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implementing the adapter callback interfaces lets each adapter built here receive this fragment
 * as its click listener.
 */
class MainFragment : BaseFragment(), SliderAdapter.OnSliderClick,
    UniversitiesAdapter.OnUniversityClicked, SearchResultAdapter.OnSearchItemClicked {


    override fun layoutRes(): Int = R.layout.fragment_main

    /**
     * The home load and the badge request run independently, so listeners are attached before
     * either result arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launching()
        clickers()
        getUnreadNotifications()
    }

    private fun getUnreadNotifications() {
        // The search list gets its layout manager here, before any search can run, so the adapter
        // that beganSearch sets later can lay out its rows.
        rvSearchResult?.layoutManager = LinearLayoutManager(context)
        // Visitors never request a count, so the badge keeps whatever state the layout gives it.
        if (!UseCaseImpl().isVisitor()) {

            ParaNormalProcess.silentProcessFragment(
                this,
                { UseCaseImpl().getUnreadNotificationCount() },
                success = { item ->

                    item?.let {
                        // A count of 0 hides the badge, and 3 shows "3". A null result leaves the
                        // badge unchanged.
                        if (it == 0) {
                            tvNotificationCount?.gone()
                        } else {
                            tvNotificationCount?.visible()
                            tvNotificationCount?.text = it.toString()
                        }
                    }

                })
        }

    }

    private fun clickers() {
        viewNotification?.setOnClickListener {
            // The badge is hidden before the notifications screen opens. Visitors get a login
            // prompt instead of navigation.
            if (!UseCaseImpl().isVisitor()) {
                tvNotificationCount?.gone()
                context?.let { it.startActivity(Intent(it, NotificationActivity::class.java)) }
            } else {
                showLoginSnackBar(viewNotification)
            }
        }
        ivSearch.setOnClickListener {
            changeHeaderView()
            tvProductSearch.requestFocus()
            // Focus is requested before the keyboard opens so that typed input goes to the search
            // field.
            tvProductSearch.openKeyboard(requireActivity())
        }
        ivCloseSearch.setOnClickListener {
            whenCloseSearch()
        }
    }

    /**
     * Calling setText("") fires onTextChanged with count 0, which cancels any pending search job.
     */
    private fun whenCloseSearch() {
        rvSearchResult?.gone()
        viewSearchView.gone()
        viewToolBar.visible()
        tvProductSearch.setText("")
        hideKeyboardFrom(requireActivity(), tvProductSearch)
    }


    private fun changeHeaderView() {
        viewSearchView.visible()
        viewToolBar.gone()
        tvProductSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Typing "ab" quickly starts a job for "a", and "b" cancels it during its delay. Only
            // "ab" is searched, 500 ms after the last keystroke.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters just inserted. Deletions and clearing the
                // field (count 0) cancel a pending search and hide the results instead.
                if (count > 0) {
                    s?.toString()?.let {
                        if (it.isEmpty()) {
                            rvSearchResult?.gone()
                        } else {
                            beganSearch(it)
                        }
                    }
                } else {
                    Log.e("CURENT", "CURE $count")
                    currentSearchJob?.cancel()
                    rvSearchResult?.gone()
                }

            }
        })
    }

    /**
     * Holds the latest search coroutine so that the next keystroke, a deletion or closing the
     * search can cancel it.
     */
    private var currentSearchJob: Job? = null
    private fun beganSearch(query: String) {
        // Results are hidden while a new query is pending, so stale rows for an older query are
        // never shown.
        currentSearchJob?.cancel()
        rvSearchResult?.gone()
        currentSearchJob = scopeIO.launch {
            // wait for typing to pause before searching
            delay(500)
            val response = UseCaseImpl().search(query)
            // View updates must run on the main thread, so the response is handled on scopeMain.
            scopeMain.launch {
                if (response is Results.Success) {
                    val items = arrayListOf<CourseModel>()
                    // A successful response with a null value is treated as an empty list and
                    // hides the results.
                    response.value?.let {
                        items.addAll(it)
                    }
                    if (items.isNotEmpty()) {
                        rvSearchResult?.visible()
                        rvSearchResult?.adapter = SearchResultAdapter(items, this@MainFragment)
                    } else {
                        rvSearchResult?.gone()
                    }
                }
                // Runs for every response, successful or not, after any list update.
                controlLoadingResponse(response)
            }

        }
    }

    private fun launching() {
        ParaNormalProcess.viewProcessFragment(
            this,
            { UseCaseImpl().getHome() }, success = { item ->
                item?.let {
                    updateUi(it)
                }
            })
    }

    private fun updateUi(model: HomeModel) {
        setUpSlider(model.banners)
        rvCourses?.layoutManager = LinearLayoutManager(context)
        // With no courses, the empty-state view shows and the second create button hides. The "all
        // courses" view becomes invisible, keeping its layout space.
        if (model.courses.isEmpty()) {
            viewNoCourse?.visible()
            fabCreateCourseTwo?.gone()
            viewCoursesAll?.invisible()
        } else {
            viewNoCourse?.gone()
            fabCreateCourseTwo?.visible()
            viewCoursesAll?.visible()
            // Tapping a course opens its subscription details, passing the course id as
            // "SubscriptionId".
            val adapter = CoursesAdapter(model.courses.toMutableList(),
                object : CoursesAdapter.OnCourseActions {
                    override fun onCourseDetails(model: CourseModel) {
                        context?.start<SubscriptionDetailsActivity>("SubscriptionId" to model.id)
                    }
                })
            rvCourses?.adapter = adapter
        }
        // Both create-course buttons open the same link from the home model. Their listeners are
        // re-set each time updateUi runs.
        fabCreateCourseOne?.setOnClickListener {
            activity?.let { act ->
                IntentsForActions.openWebSite(act, model.createCourseLink)
            }
        }
        fabCreateCourseTwo?.setOnClickListener {
            activity?.let { act ->
                IntentsForActions.openWebSite(act, model.createCourseLink)
            }
        }
    }

    private fun setUpSlider(sliders: List<BannerModel>) {
        // An empty banner list hides the carousel entirely, and no adapter or transformer is set.
        if (sliders.isEmpty()) {
            vpSlider?.gone()
        } else {
            vpSlider?.visible()
            vpSlider?.adapter = SliderAdapter(sliders, this@MainFragment)
            if (vpSlider != null) {
                // Disabling clipping and keeping up to 3 offscreen pages lets neighbouring pages
                // draw beside the current one.
                vpSlider.clipToPadding = false
                vpSlider.clipChildren = false
                vpSlider.offscreenPageLimit = 3
            }

            // Without an attached activity, both spacing values fall back to 0, and the
            // transformer then shifts nothing.
            val pageMarginPx = activity?.resources?.getDimensionPixelOffset(R.dimen.pageMargin) ?: 0
            val offsetPx = activity?.resources?.getDimensionPixelOffset(R.dimen.offset) ?: 0

            // shifts neighbouring pages so they peek in from the sides
            vpSlider?.setPageTransformer { page, position ->
                val viewPager = page.parent.parent as? ViewPager2
                // With offsetPx 20 and pageMarginPx 10, a page at position 1 moves by -50 px and
                // one at -1 moves by +50 px, pulling both toward the centre.
                val myOffset = position * -(2 * offsetPx + pageMarginPx)
                if (viewPager != null && viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                        // In right-to-left layout the offset is negated to mirror the direction,
                        // and the centred page at position 0 is left untouched.
                        if (position != 0f) {
                            page.translationX = -myOffset
                        }
                    } else {
                        page.translationX = myOffset
                    }
                } else {
                    page.translationY = myOffset
                }
            }
        }
    }

    override fun onSliderClicked(model: BannerModel) {
        // "link" opens typeId as a web address. "course" parses typeId as an Int for course
        // details, and a non-numeric value throws NumberFormatException. Any other type does
        // nothing.
        when (model.type) {
            "link" -> {
                IntentsForActions.openWebSite(requireActivity(), model.typeId)
            }
            "course" -> {
                context?.start<CourseDetailsActivity>("courseId" to model.typeId.toInt())
            }
        }
    }

    override fun onUniversityClicked(model: UniversityModel) {
        // The list screen opens filtered by this university's id and name, with isSubject false.
        context?.start<CoursesListActivity>(
            "relatedId" to model.id,
            "relatedName" to model.name,
            "isSubject" to false
        )
    }

    override fun onItemSearchClicked(model: CourseModel) {
        // Closing search first resets the header and keyboard before navigating away.
        whenCloseSearch()
        context?.start<SubscriptionDetailsActivity>("SubscriptionId" to model.id)
    }

}

// Starts the activity, putting each supported pair value into the intent extras.
private inline fun <reified T : Activity> Context.start(vararg pairs: Pair<String, Any?>) {
    // Values of any other type, including null, are skipped without error, so their keys never
    // reach the started activity.
    val intent = Intent(this, T::class.java)
    for (pair in pairs) {
        Log.e("STARTAC", " ${pair.first}  ${pair.second}")
        when (val value = pair.second) {
            is String -> intent.putExtra(pair.first, value)
            is Int -> intent.putExtra(pair.first, value)
            is Boolean -> intent.putExtra(pair.first, value)
            is Parcelable -> intent.putExtra(pair.first, value)
        }
    }
    startActivity(intent)
}
