/*
 * Robolectric tests of the home screen for the teacher and for a visitor: banners, courses, the
 * unread badge, search after a typing pause, and notification paging with tints and routing. The
 * file ends with top-level helpers that CourseTest.kt also uses. Those helpers build activities
 * with typed extras, read text, click, pop the next started intent, tap laid-out rows, and run the
 * main looper in 20 ms steps.
 */
package com.fenleren.aplusTeacher.feature

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.waitUntil
import com.fenleren.aplusTeacher.feature.courseDetails.CourseDetailsActivity
import com.fenleren.aplusTeacher.feature.courseReview.CourseReviewActivity
import com.fenleren.aplusTeacher.feature.courseStatics.CourseStaticsActivity
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.chat.ChatActivity
import com.fenleren.aplusTeacher.feature.notifications.NotificationActivity
import com.fenleren.aplusTeacher.feature.notifications.NotificationAdapter
import com.fenleren.aplusTeacher.feature.subscriptionDetails.SubscriptionDetailsActivity
import com.fenleren.aplusTeacher.logInAsTeacher
import com.fenleren.aplusTeacher.wipeSavedPreferences
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.UseCaseImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun freshInstall() = freshEnglishInstall()

    @Test
    fun homeShowsBannersCoursesAndTheUnreadBadge() {
        logInAsTeacher()
        // The unread count is read from the server itself, so the badge is checked against the
        // live value: visible with that number when above zero, hidden otherwise.
        val unread = (runBlocking { UseCaseImpl().getUnreadNotificationCount() } as Results.Success).value
        val home = open<HomeActivity>()
        val courses = home.findViewById<RecyclerView>(R.id.rvCourses)
        waitUntil { courses.adapter?.itemCount == 3 }
        val badge = home.findViewById<TextView>(R.id.tvNotificationCount)
        if (unread > 0) waitUntil { badge.visibility == View.VISIBLE && badge.text == "$unread" }
        else assertEquals(View.GONE, badge.visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.viewNoCourse).visibility)

        // The ViewPager2's first child is its internal RecyclerView, which holds the banner pages.
        val banners = home.findViewById<ViewPager2>(R.id.vpSlider).getChildAt(0) as RecyclerView
        banners.tapRow(0)
        // Banner 0 opens a web link, and banner 1 opens course 1.
        assertEquals("https://example.com/", home.nextStarted().data.toString())
        banners.tapRow(1)
        assertEquals(1, home.nextStarted(CourseDetailsActivity::class.java).getIntExtra("courseId", -1))

        courses.tapRow(0)
        // Course row 0 opens subscription 3.
        assertEquals(3, home.nextStarted(SubscriptionDetailsActivity::class.java).getIntExtra("SubscriptionId", -1))
    }

    @Test
    fun aVisitorGetsTheEmptyStateNoBadgeAndTheLoginSnackbarForNotificationsAndSubscribing() {
        UseCaseImpl().setUserAsVisitor()
        val home = open<HomeActivity>()
        // A visitor has no courses, so the empty state must show and the badge must stay hidden.
        waitUntil { home.findViewById<View>(R.id.viewNoCourse).visibility == View.VISIBLE }
        assertEquals(View.GONE, home.findViewById<View>(R.id.tvNotificationCount).visibility)
        home.click(R.id.fabCreateCourseOne)
        // The create button still opens the web panel for a visitor, but the notification icon
        // must start nothing.
        assertEquals(true, home.nextStarted().data.toString().endsWith("/panel/courses/create"))
        home.click(R.id.viewNotification)
        assertNull(shadowOf(home).nextStartedActivity)

        (home.findViewById<ViewPager2>(R.id.vpSlider).getChildAt(0) as RecyclerView).tapRow(1)
        // A visitor can open a course from a banner, but subscribing must start no screen.
        val course = Robolectric.buildActivity(CourseDetailsActivity::class.java, home.nextStarted()).setup().get()
        waitUntil { course.text(R.id.tvCourseName) == "Calculus I" }
        course.click(R.id.btnSubscribe)
        assertNull(shadowOf(course).nextStartedActivity)
    }

    @Test
    fun searchListsTitlesAfterThePauseOpensTheCourseAndClosingClears() {
        logInAsTeacher()
        val home = open<HomeActivity>()
        waitUntil { home.findViewById<RecyclerView>(R.id.rvCourses).adapter?.itemCount == 3 }
        val field = home.findViewById<EditText>(R.id.tvProductSearch)
        val results = home.findViewById<RecyclerView>(R.id.rvSearchResult)
        home.click(R.id.ivSearch)
        field.setText("algebra")
        // The single result appears only after the typing pause, which is why it is awaited.
        waitUntil { results.visibility == View.VISIBLE && results.adapter?.itemCount == 1 }
        home.click(R.id.ivCloseSearch)
        // Closing must empty the field and hide the results.
        assertEquals("", field.text.toString())
        assertEquals(View.GONE, results.visibility)

        home.click(R.id.ivSearch)
        field.setText("calc")
        home.click(R.id.ivCloseSearch) // within the 500 ms pause: no search is shown
        // Fifty rounds of a 20 ms looper step plus a 30 ms sleep pass well beyond the 500 ms
        // pause. A pending search would have shown by then, so GONE means the close cancelled it.
        repeat(50) { settle(); Thread.sleep(30) }
        assertEquals(View.GONE, results.visibility)
        home.click(R.id.ivSearch)
        field.setText("calc")
        waitUntil { results.visibility == View.VISIBLE && results.adapter?.itemCount == 1 }
        results.tapRow(0)
        assertEquals(1, home.nextStarted(SubscriptionDetailsActivity::class.java).getIntExtra("SubscriptionId", -1))
    }

    @Test
    fun notificationsPageOnScrollStopAtTheLastPageTintUnseenAndRouteByType() {
        logInAsTeacher()
        val screen = open<NotificationActivity>()
        val list = screen.findViewById<RecyclerView>(R.id.rvNotifications)
        // The first page holds 10 rows.
        waitUntil { list.adapter?.itemCount == 10 }
        // currentPage and isLoading are private, so they are read by reflection.
        val page = NotificationActivity::class.java.getDeclaredField("currentPage").apply { isAccessible = true }
        val loading = NotificationActivity::class.java.getDeclaredField("isLoading").apply { isAccessible = true }
        runBlocking { UseCaseImpl().logOut() } // the session ends on the server: the next page fails
        list.scrollToPosition(9)
        settle()
        // A failed page load must leave currentPage at 1 and reset isLoading, so a later scroll
        // can retry.
        waitUntil { page.get(screen) == 1 && loading.get(screen) == false }
        logInAsTeacher()
        list.scrollToPosition(0)
        settle()
        // Scrolling away and back to the end after logging in again must fetch page 2, which
        // brings the list to 15 rows.
        list.scrollToPosition(9)
        waitUntil { list.adapter?.itemCount == 15 }
        list.scrollToPosition(14)
        settle()
        // Reaching row 14 must not load a third page, so currentPage stays 2.
        assertEquals(2, page.get(screen))

        val rows = (list.adapter as NotificationAdapter).list.map { it!! }
        list.scrollToPosition(0)
        settle()
        for (i in 0..2) {
            val tint = (list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.viewContent).background as ColorDrawable).color
            // Each of the first three rows must be white when seen and use the unseen colour
            // otherwise.
            assertEquals(if (rows[i].isSeen == 1) 0xFFFFFFFF.toInt() else 0x1A04708D, tint)
        }
        // Tapping the first row of each type must open its screen with the row's id as the Int
        // courseId.
        mapOf("rate" to CourseReviewActivity::class.java, "new_course" to CourseDetailsActivity::class.java,
            "new_subscription" to CourseStaticsActivity::class.java).forEach { (type, target) ->
            val at = rows.indexOfFirst { it.notificationableType == type }
            list.tapRow(at)
            assertEquals(rows[at].notificationableId.toInt(), screen.nextStarted(target).getIntExtra("courseId", -1))
        }
        val chat = rows.indexOfFirst { it.notificationableType == "chat" }
        list.tapRow(chat)
        // A chat row passes its id as EXTRA_ROOM_ID instead.
        assertEquals(rows[chat].notificationableId.toInt(), screen.nextStarted(ChatActivity::class.java).getIntExtra("EXTRA_ROOM_ID", -1))
    }
}

/**
 * Both language calls follow the wipe, because the wipe would otherwise clear them.
 */
fun freshEnglishInstall() {
    wipeSavedPreferences()
    UseCaseImpl().setSystemLanguage("en")
    UseCaseImpl().setSelectLanguage()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** Runs the main looper, moving its clock on so that frames (layout, scroll callbacks) happen too. */
fun settle() = ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)

/**
 * Int and Boolean values stay typed, so getIntExtra reads "courseId" to 1. Any other value is put
 * as its string form.
 */
inline fun <reified T : Activity> open(vararg extras: Pair<String, Any>): T = Robolectric.buildActivity(T::class.java,
    Intent(RuntimeEnvironment.getApplication(), T::class.java).apply {
        extras.forEach { (key, value) -> if (value is Int) putExtra(key, value) else if (value is Boolean) putExtra(key, value) else putExtra(key, "$value") }
    }).setup().get()

/** The next screen [this] started; with [target], it must be that screen. */
fun Activity.nextStarted(target: Class<*>? = null): Intent {
    // Consumes one started intent. It fails at once when none was started, and, given a target,
    // also when the started screen is a different one.
    val intent = shadowOf(this).nextStartedActivity ?: error("no screen was started")
    if (target != null) assertEquals(target.name, intent.component?.className)
    return intent
}

/** Taps a laid-out row, scrolling to it first. */
fun RecyclerView.tapRow(position: Int) {
    scrollToPosition(position)
    // The holder is null until the row is laid out after the scroll, so the click waits for it.
    waitUntil { findViewHolderForAdapterPosition(position) != null }
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
