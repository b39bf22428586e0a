/*
 * Robolectric tests of the course screens for the signed-in teacher: the rating summary, the three
 * tabs of a subscribed course, course statistics, course details, coupon checks with payment, and
 * the rating sheet. They use the top-level helpers from HomeTest.kt to open screens with extras,
 * read text, click, take the next started intent and tap list rows. Asserted values are those the
 * test server returns for course ids 1, 2 and 3, and each is awaited with waitUntil because
 * loading finishes asynchronously.
 */
package com.fenleren.aplusTeacher.feature

import android.app.DownloadManager
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jzvd.JzvdStd
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.waitUntil
import com.fenleren.aplusTeacher.feature.courseDetails.CourseDetailsActivity
import com.fenleren.aplusTeacher.feature.courseReview.CourseReviewActivity
import com.fenleren.aplusTeacher.feature.courseStatics.CourseStaticsActivity
import com.fenleren.aplusTeacher.feature.description.DescriptionActivity
import com.fenleren.aplusTeacher.feature.doctorProfile.DoctorProfileActivity
import com.fenleren.aplusTeacher.feature.paymentSummary.MyJavaScriptInterface
import com.fenleren.aplusTeacher.feature.paymentSummary.PaymentSummaryActivity
import com.fenleren.aplusTeacher.feature.paymentWebView.PaymentWebViewActivity
import com.fenleren.aplusTeacher.feature.subscriptionDetails.SubscriptionDetailsActivity
import com.fenleren.aplusTeacher.feature.subscriptionDetails.info.CourseInformationFragment
import com.fenleren.aplusTeacher.feature.subscriptionDetails.rate.RatingSheet
import com.fenleren.aplusTeacher.logInAsTeacher
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.UseCaseImpl
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CourseTest {

    /**
     * Wipes preferences and sets English with the language marked chosen before every test.
     */
    @Before
    fun freshInstall() = freshEnglishInstall()

    @Test
    fun ratingsShowAverageStarBarsCountsAndReviewsOrHideThem() {
        logInAsTeacher()
        val screen = open<CourseReviewActivity>("courseId" to 1)
        // The average, the star counts and the bar must match. The counts 2, 1, 0, 0, 0 make 3
        // reviews, for example (5+5+4)/3 = 4.67, shown as "4.7". The five-star bar is 2 of 3 = 67
        // percent, and the list holds the 3 reviews.
        waitUntil { screen.text(R.id.tvReviewAvg) == "4.7" }
        assertEquals(listOf("2", "1", "0", "0", "0"), listOf(R.id.tvReviewFive, R.id.tvReviewFour, R.id.tvReviewThree,
            R.id.tvReviewTwo, R.id.tvReviewOne).map { screen.text(it) })
        assertEquals(67, screen.findViewById<ProgressBar>(R.id.pbReviewFive).progress)
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.rvReviews).adapter!!.itemCount)
        // Course 3 has no reviews: its average must read "0.0" and the review section must be
        // hidden.
        val none = open<CourseReviewActivity>("courseId" to 3)
        waitUntil { none.text(R.id.tvReviewAvg) == "0.0" }
        assertEquals(View.GONE, none.findViewById<View>(R.id.viewReviews).visibility)
        val all = open<CourseReviewActivity>() // from More: all the teacher's ratings
        waitUntil { (all.findViewById<RecyclerView>(R.id.rvReviews).adapter?.itemCount ?: 0) >= 5 }
    }

    @Test
    fun myCourseTabsDownloadAFileOpenInfoEditLinkAndStatistics() {
        logInAsTeacher()
        val details = open<SubscriptionDetailsActivity>("SubscriptionId" to 1)
        val pager = details.findViewById<ViewPager2>(R.id.vpOrders)
        // The subscription's pager must build all three tabs before their titles and lists are
        // checked.
        waitUntil { pager.adapter?.itemCount == 3 }
        val tabs = details.findViewById<TabLayout>(R.id.tabOrders)
        assertEquals(listOf(R.string.videos, R.string.files, R.string.more).map { details.getString(it) },
            (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        waitUntil { details.findViewById<RecyclerView>(R.id.rvVideos)?.adapter?.itemCount == 3 }
        pager.currentItem = 1
        waitUntil { details.findViewById<RecyclerView>(R.id.rvFiles)?.adapter?.itemCount == 2 }
        // Tapping the first file must queue a download. The newest request sits at index
        // requestCount - 1 and must carry the user's bearer token.
        details.findViewById<RecyclerView>(R.id.rvFiles).tapRow(0)
        val downloads = shadowOf(details.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val request = Shadow.extract<ShadowDownloadManager.ShadowRequest>(downloads.getRequest(downloads.requestCount - 1L))
        assertEquals(true, request.uri.toString().endsWith("/media/limits-summary.pdf"))
        assertEquals("Bearer " + UseCaseImpl().getUserToken(), request.requestHeaders.first { it.first == "Authorization" }.second)

        pager.currentItem = 2
        // Waits until the More tab shows the description text, which must then open in full on
        // DescriptionActivity.
        waitUntil { details.findViewById<TextView>(R.id.tvDetails)?.text?.startsWith("Limits") == true }
        details.click(R.id.viewDescription)
        val description = Robolectric.buildActivity(DescriptionActivity::class.java, details.nextStarted(DescriptionActivity::class.java)).setup().get()
        assertEquals(true, description.text(R.id.tvContent).startsWith("Limits, derivatives"))
        details.click(R.id.fabEditCourse)
        // The edit button opens a view intent whose URI ends with the course's edit path.
        assertEquals(true, details.nextStarted().data.toString().endsWith("/panel/courses/1/edit"))
        details.click(R.id.ivMsg)
        // The message icon opens the statistics for the same course 1.
        assertEquals(1, details.nextStarted(CourseStaticsActivity::class.java).getIntExtra("courseId", -1))
    }

    @Test
    fun statisticsShowTotalsAndTheThreeStudentTabsOrTheEmptyView() {
        logInAsTeacher()
        val statics = open<CourseStaticsActivity>("courseId" to 1)
        // Total 4 must equal the 2 finished plus the 2 unfinished students.
        waitUntil { statics.text(R.id.tvTotalStudent) == "4" }
        assertEquals("2" to "2", statics.text(R.id.tvFinishedStudent) to statics.text(R.id.tvNotFinishStudent))
        val students = statics.findViewById<RecyclerView>(R.id.rvStudents).adapter!!
        val tabs = statics.findViewById<TabLayout>(R.id.tabOrders)
        // Selecting each tab in turn must change the shared adapter's count to 4, 2 and 2.
        assertEquals(listOf(4, 2, 2), (0..2).map { tabs.getTabAt(it)!!.select(); students.itemCount })
        // Course 3 has no students, so the empty view must replace the list.
        val empty = open<CourseStaticsActivity>("courseId" to 3)
        waitUntil { empty.findViewById<View>(R.id.viewNoStudents).visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.rvStudents).visibility)
    }

    @Test
    fun courseDetailsFillTheViewsAndOpenDoctorReviewsAndPayment() {
        logInAsTeacher()
        val course = open<CourseDetailsActivity>("courseId" to 1)
        // Waits for the course name, then checks price, teacher, university and rating, and that
        // the player holds the intro video.
        waitUntil { course.text(R.id.tvCourseName) == "Calculus I" }
        assertEquals(listOf("200 SAR", "Sami Haddad", "King Saud University", "4.7"),
            listOf(R.id.tvCoursePrice, R.id.tvDrName, R.id.tvCourseUniversity, R.id.tvRate).map { course.text(it) })
        assertEquals(true, course.findViewById<JzvdStd>(R.id.jzvdStd).jzDataSource.currentUrl.toString().endsWith("/media/intro-1.mp4"))
        course.click(R.id.viewDoctor)
        val doctor = Robolectric.buildActivity(DoctorProfileActivity::class.java, course.nextStarted(DoctorProfileActivity::class.java)).setup().get()
        waitUntil { doctor.text(R.id.tvDrName) == "Sami Haddad" }
        val courses = doctor.findViewById<RecyclerView>(R.id.rvCourses)
        assertEquals(3, courses.adapter!!.itemCount)
        // Row 2 of the teacher's course list is course 1.
        courses.tapRow(2)
        assertEquals(1, doctor.nextStarted(CourseDetailsActivity::class.java).getIntExtra("courseId", -1))
        course.click(R.id.viewCourseReview)
        assertEquals(1, course.nextStarted(CourseReviewActivity::class.java).getIntExtra("courseId", -1))
        // Subscribing as a signed-in teacher must open the payment summary for the course.
        course.click(R.id.btnSubscribe)
        assertEquals(1, course.nextStarted(PaymentSummaryActivity::class.java).getIntExtra("courseId", -1))
    }

    /**
     * With json null, fetches the page the WebView last loaded, finds the quoted string after "var
     * result = ", and lets Gson turn that JSON string literal into its plain text. Either answer
     * is handed to the "Android" interface's whenResponseBack, and the method then waits until the
     * page finishes itself.
     */
    private fun answerFromThePage(page: PaymentWebViewActivity, json: String?) {
        val web = shadowOf(page.findViewById<WebView>(R.id.wvPayment))
        // the page's own answer, as its script hands it to the interface
        val answer = json ?: Gson().fromJson(Regex("var result = (\".*\");").find(URL(web.lastLoadedUrl).readText())!!.groupValues[1], String::class.java)
        (web.getJavascriptInterface("Android") as MyJavaScriptInterface).whenResponseBack(answer)
        waitUntil { page.isFinishing }
    }

    @Test
    fun paymentChecksCouponsAndPaysThroughThePaymentPage() {
        logInAsTeacher()
        val summary = open<PaymentSummaryActivity>("courseId" to 1)
        waitUntil { summary.text(R.id.tvTotal) == "200 SAR" }
        val coupon = summary.findViewById<TextInputEditText>(R.id.tieCoupon)
        val couponLayout = summary.findViewById<TextInputLayout>(R.id.tilCoupon)
        // An unknown coupon must show the invalid helper text and leave the total at 200 SAR.
        coupon.setText("OLD50")
        summary.click(R.id.btnCheckCoupon)
        waitUntil { couponLayout.helperText == "This coupon is not valid" }
        assertEquals("200 SAR", summary.text(R.id.tvTotal))
        coupon.setText("APLUS10")
        summary.click(R.id.btnCheckCoupon)
        // A valid coupon must cut 200 SAR to 180 SAR, a 20 SAR discount, and show the success
        // helper text.
        waitUntil { summary.text(R.id.tvTotal) == "180 SAR" }
        assertEquals("20 SAR" to summary.getString(R.string.coupon_ok), summary.text(R.id.tvCouponDiscount) to couponLayout.helperText)

        summary.click(R.id.btnPay)
        // Paying must start the payment page for a result, and that same intent is reused for both
        // rounds below.
        waitUntil { shadowOf(summary).peekNextStartedActivityForResult() != null }
        val started = shadowOf(summary).nextStartedActivityForResult.intent
        assertEquals(PaymentWebViewActivity::class.java.name, started.component?.className)
        // The billing stand-in always answers unpaid; the paid answer is the test's own.
        listOf(null to R.string.error_payment, "{\"success\":true,\"id\":1}" to R.string.success_payment).forEach { (json, toast) ->
            val page = Robolectric.buildActivity(PaymentWebViewActivity::class.java, started).setup().get()
            // In the first round the page's own answer must produce the payment error toast. In
            // the second round the success answer must produce the success toast.
            answerFromThePage(page, json)
            // Hands the page's result code and intent back to the summary, as the system would
            // when the page closes.
            shadowOf(summary).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
            assertEquals(summary.getString(toast), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun theRatingSheetNeedsBothBarsAndCommentsAndItsValuesAreSentByTheCourseInformation() {
        logInAsTeacher()
        // Reads course 2's reviews directly from the use case, so the count before and after the
        // sheet can be compared.
        fun reviews() = (runBlocking { UseCaseImpl().getCourseReview(2) } as Results.Success).value.reviews
        val before = reviews().size
        val details = open<SubscriptionDetailsActivity>("SubscriptionId" to 2)
        val pager = details.findViewById<ViewPager2>(R.id.vpOrders)
        waitUntil { pager.adapter?.itemCount == 3 }
        pager.currentItem = 2
        waitUntil { details.supportFragmentManager.fragments.any { it is CourseInformationFragment && it.view != null } }
        val info = details.supportFragmentManager.fragments.first { it is CourseInformationFragment }
        // showRatingDialog is private, so it is invoked by reflection on the visible info
        // fragment.
        CourseInformationFragment::class.java.getDeclaredMethod("showRatingDialog").apply { isAccessible = true }.invoke(info)
        settle()
        // The sheet is looked up by the tag "tag" after settle() has let the fragment transaction
        // run.
        val sheet = (details.supportFragmentManager.findFragmentByTag("tag") as RatingSheet).requireView()
        val confirm = sheet.findViewById<View>(R.id.btnConfirmRate)
        sheet.findViewById<AppCompatRatingBar>(R.id.rbRatesDoctor).rating = 4f
        // With only the teacher's bar set, confirming must be refused with the required-rating
        // toast.
        confirm.performClick()
        assertEquals(details.getString(R.string.required_rating), ShadowToast.getTextOfLatestToast())
        sheet.findViewById<AppCompatRatingBar>(R.id.rbRatesCourse).rating = 5f
        sheet.findViewById<TextInputEditText>(R.id.tieCommentCourse).setText("Well paced")
        confirm.performClick()
        // Both bars and the course comment are set, but the teacher's comment is missing. That
        // field must show an error and no review may be sent.
        assertNotNull(sheet.findViewById<TextInputLayout>(R.id.tilCommentDoctor).error)
        assertEquals(before, reviews().size)
        sheet.findViewById<TextInputEditText>(R.id.tieCommentDoctor).setText("Patient")
        confirm.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == details.getString(R.string.success) }
        val sent = reviews()
        // Exactly one review is added: the one with the course comment and the course bar's 5.
        assertEquals(before + 1 to 1, sent.size to sent.count { it.comment == "Well paced" && it.rate == 5 })
    }
}
