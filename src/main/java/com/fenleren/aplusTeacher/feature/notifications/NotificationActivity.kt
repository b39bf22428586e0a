/*
 * Shows a paged list of notifications and opens a matching screen when one is tapped. onCreate
 * sets the toolbar, then init attaches the layout manager, adapter and a PaginationScrollListener,
 * and launching fetches page 1. Further pages come from getMoreItems when the listener calls
 * loadMoreItems. isLoading, isLastPage and currentPage are shared between the listener and both
 * fetch paths. Fetched items are appended to one adapter that starts empty.
 */
package com.fenleren.aplusTeacher.feature.notifications

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.NotificationModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.PaginationScrollListener
import com.fenleren.aplusTeacher.feature.courseDetails.CourseDetailsActivity
import com.fenleren.aplusTeacher.feature.chat.ChatActivity
import com.fenleren.aplusTeacher.feature.courseReview.CourseReviewActivity
import com.fenleren.aplusTeacher.feature.courseStatics.CourseStaticsActivity
import kotlinx.android.synthetic.main.activity_notification.*

class NotificationActivity : BaseActivity(), NotificationAdapter.OnNotificationClicked {

    /* Vars */
    private var isLastPage: Boolean = false
    private var isLoading: Boolean = false
    private var currentPage: Int = 1
    // Starts with an empty list and is only ever appended to by the two fetch paths, which both
    // call addMoreInList.
    private var adapter: NotificationAdapter? = NotificationAdapter(mutableListOf(), this)


    /* Core */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.notifications))
        init()
        launching()
    }

    private fun init() {
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        // The listener reads isLastPage and isLoading through the overrides below and asks for
        // more through loadMoreItems, so these three fields control when a next page is requested.
        rvNotifications?.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return this@NotificationActivity.isLastPage

            }

            override fun isLoading(): Boolean {
                return this@NotificationActivity.isLoading

            }

            override fun loadMoreItems() {
                // Set before the request starts, so isLoading() already reports true while this
                // page is in flight.
                isLoading = true
                getMoreItems()
            }
        })
        rvNotifications?.layoutManager = layoutManager
        rvNotifications?.adapter = adapter
        // Turns off item animations, so appended pages are not animated in.
        rvNotifications.itemAnimator = null

    }

    private fun launching() {
        // Resets to page 1 so the first fetch and the isLastPage check both use page 1.
        currentPage = 1
        ParaNormalProcess.viewProcessActivity(this,
            useCase = { UseCaseImpl().getNotifications(currentPage) },
            success = {
                adapter?.addMoreInList(it?.data)
                it?.let { isLastPage = it.last_page == currentPage }
            })
    }

    private fun getMoreItems() {
        // Increments before the request because the use-case lambda reads currentPage when it
        // runs.
        currentPage += 1
        ParaNormalProcess.silentProcessActivity(this,
            useCase = { UseCaseImpl().getNotifications(currentPage) },
            failure = { currentPage--; isLoading = false },
            success = {
                adapter?.addMoreInList(it?.data)
                it?.let { isLastPage = it.last_page == currentPage } ?: currentPage--
                isLoading = false
            })
    }


    override fun onNotificationClicked(model: NotificationModel) {
        // A type not listed here does nothing. Each branch routes as the splash does for the same
        // notification: the id as an Int extra under "courseId", or the chat's room id.
        when (model.notificationableType) {
            "rate" -> {
                val courseId = model.notificationableId.toInt()
                val intent = Intent(this, CourseReviewActivity::class.java)
                Log.e("STARTAC", " courseId  $courseId")
                intent.putExtra("courseId", courseId)
                startActivity(intent)
            }
            "new_course" , "new_course_video" -> {
                val courseId = model.notificationableId.toInt()
                val intent = Intent(this, CourseDetailsActivity::class.java)
                Log.e("STARTAC", " courseId  $courseId")
                intent.putExtra("courseId", courseId)
                startActivity(intent)
            }
            "new_subscription" -> {
                val courseId = model.notificationableId.toInt()
                val intent = Intent(this, CourseStaticsActivity::class.java)
                Log.e("STARTAC", " courseId  $courseId")
                intent.putExtra("courseId", courseId)
                startActivity(intent)
            }
            "chat" -> startActivity(Intent(this, ChatActivity::class.java)
                .putExtra("EXTRA_ROOM_ID", model.notificationableId.toInt()).putExtra("EXTRA_OWNER_NAME", ""))
        }

    }

    /* Getters & Setters */
    override fun layoutResource(): Int = R.layout.activity_notification

}
