/*
 * Shows one course's details, using the course id taken from the launching intent. launching hands
 * a UseCaseImpl fetch to ParaNormalProcess, and a non-null CourseDetailsModel is passed to
 * updateUi. updateUi fills the video player, header, doctor card and statistics, and wires clicks
 * that open the doctor profile, description, reviews or payment screens through
 * startActivityWithExtras. initToolBar links the collapsing app bar to the toolbar title, so the
 * course title appears only when the bar is fully collapsed. Back presses and pauses go to the
 * Jzvd player first, so fullscreen is left and playback is released before the activity moves on.
 */
package com.fenleren.aplusTeacher.feature.courseDetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.google.android.material.appbar.AppBarLayout
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.CourseDetailsModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.customViews.RoundRectImageView
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import com.fenleren.aplusTeacher.core.extentions.showLoginSnackBar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.feature.courseReview.CourseReviewActivity
import com.fenleren.aplusTeacher.feature.description.DescriptionActivity
import com.fenleren.aplusTeacher.feature.doctorProfile.DoctorProfileActivity
import com.fenleren.aplusTeacher.feature.paymentSummary.PaymentSummaryActivity
import com.willy.ratingbar.ScaleRatingBar

class CourseDetailsActivity : BaseActivity() {

    //*****************************************************************************************************************
    //****************************************   Overrides   ************************************************
    //*****************************************************************************************************************

    override fun layoutResource() = R.layout.activity_course_details
    //*****************************************************************************************************************
    //****************************************   Variables   ***********************************************
    //*****************************************************************************************************************
    private var courseId = -1

    //*****************************************************************************************************************
    //****************************************   OnCreate   ************************************************
    //*****************************************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        // Stays -1 when the extra is absent, and launching still runs with that value.
        courseId = intent.getIntExtra("courseId", -1)
        launching()
    }

    //*****************************************************************************************************************
    //****************************************   launching   ***********************************************
    //*****************************************************************************************************************
    private fun launching() {
        ParaNormalProcess.viewProcessActivity(
            this,
            { UseCaseImpl().getCourseDetails(courseId) }
        ) {
            // A null result leaves every view unfilled.
            if (it != null) updateUi(it)
        }
    }

    //*****************************************************************************************************************
    //****************************************  updateUi  ***********************************************
    //*****************************************************************************************************************
    private fun updateUi(mData: CourseDetailsModel) {
        initToolBar(mData)

        ///Video View
        val jzvdStd: JzvdStd = findViewById(R.id.jzvdStd)
        // The second argument is the player's title text, given here as blanks.
        jzvdStd.setUp(mData.introVideo, "   ")
        jzvdStd.posterImageView.loadServerImage(mData.intoVideoThumbnail)
        ////Header data
        findViewById<TextView>(R.id.tvCourseName).text = mData.title
        findViewById<TextView>(R.id.tvCourseUniversity).text = mData.university.name
        // Price and currency are joined with one space, e.g. 150 and "USD" give "150 USD".
        findViewById<TextView>(R.id.tvCoursePrice).text = "${mData.price} ${mData.currency}"
        ///////Dr data
        findViewById<RoundRectImageView>(R.id.ivCourseDrImage).loadServerImage(mData.doctor.image)
        findViewById<TextView>(R.id.tvDrName).text = "${mData.doctor.fname} ${mData.doctor.lname}"
        findViewById<ScaleRatingBar>(R.id.rbRateDr).rating = mData.doctor.rates.avg
        findViewById<TextView>(R.id.tvRateAverageDr).text = mData.doctor.rates.avg.toString()
        // The rating count is shown in parentheses, e.g. a total of 12 reads "(12)".
        findViewById<TextView>(R.id.tvRateCountDr).text = "(${mData.doctor.rates.total})"
        findViewById<CardView>(R.id.viewDoctor).setOnClickListener {
            // Only the doctor's id is passed, and DoctorProfileActivity reads it under "doctorId".
            startActivityWithExtras<DoctorProfileActivity>("doctorId" to mData.doctor.id)
        }
        /////Body data
        findViewById<TextView>(R.id.tvDetails).text = mData.desc
        findViewById<TextView>(R.id.tvVideoCount).text = "${mData.videosCount} ${getString(R.string.video)}"
        findViewById<TextView>(R.id.tvFileCount).text = "${mData.filesCount} ${getString(R.string.file)}"
        findViewById<TextView>(R.id.tvStudentCount).text = "${mData.subscriptionsCount} ${getString(
                            R.string.student
                        )}"
        findViewById<TextView>(R.id.tvTargetUniversity).text =
            mData.university.name
        findViewById<TextView>(R.id.tvRate).text = mData.rate.avg.toString()
        findViewById<ScaleRatingBar>(R.id.rbRateProduct).rating =
            mData.rate.avg
        findViewById<TextView>(R.id.tvPeopleRate).text =
            "${getString(R.string.rate_on_people)} ${mData.rate.total} ${getString(R.string.rate)}"
        findViewById<LinearLayout>(R.id.viewDescription).setOnClickListener {
            startActivityWithExtras<DescriptionActivity>("description" to mData.desc)
        }
        findViewById<LinearLayout>(R.id.viewCourseReview).setOnClickListener {
            // Uses the id this activity was started with, not one from the loaded model.
            startActivityWithExtras<CourseReviewActivity>("courseId" to courseId)
        }
        findViewById<Button>(R.id.btnSubscribe).setOnClickListener {
            btnSubscribe ->
            if (!UseCaseImpl().isVisitor()) startActivityWithExtras<PaymentSummaryActivity>("courseId" to courseId)
            else showLoginSnackBar(btnSubscribe)
        }
    }

    //*****************************************************************************************************************
    //***************************************  startActivityWithExtras  ********************************************
    //*****************************************************************************************************************
    // Starts T, copying each String, Int, Boolean or Parcelable value into the intent extras
    private inline fun <reified T : Activity> startActivityWithExtras(vararg extras: Pair<String, Any?>) {
        // T must be reified, and the function therefore inline, for T::class.java to be available
        // at runtime.
        val intent = Intent(this, T::class.java)
        for (extra in extras) {
            Log.e("STARTAC", " ${extra.first}  ${extra.second}")
            // Values of any other type, null included, match no branch and are left out of the
            // intent without error.
            when (extra.second) {
                is String -> intent.putExtra(extra.first, extra.second as String)
                is Int -> intent.putExtra(extra.first, extra.second as Int)
                is Boolean -> intent.putExtra(extra.first, extra.second as Boolean)
                is Parcelable -> intent.putExtra(extra.first, extra.second as Parcelable)
            }
        }
        // Starts the target even if every extra was skipped.
        startActivity(intent)
    }

    //*****************************************************************************************************************
    //***************************************  initToolBar  ********************************************
    //*****************************************************************************************************************
    private fun initToolBar(mData: CourseDetailsModel) {
        // The layout's toolbar becomes the action bar, so the supportActionBar calls below act on
        // it.
        setSupportActionBar(findViewById(R.id.htab_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A blank title keeps the default activity label off the expanded header.
        supportActionBar?.title = "  "
        // Navigation clicks go through the overridden onBackPressed, so the video player gets
        // first chance to consume them.
        findViewById<Toolbar>(R.id.htab_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // These locals are captured by the listener closure and keep their values across all
        // offset callbacks.
        var isShow = true
        var scrollRange = -1

        findViewById<AppBarLayout>(R.id.htab_appbar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { barLayout, verticalOffset ->
                if (scrollRange == -1) {
                    // The scroll range is read once on the first callback and cached for later
                    // ones.
                    scrollRange = barLayout?.totalScrollRange!!
                }
                // verticalOffset is negative while collapsing, so with a range of 300 an offset of
                // -300 sums to 0, meaning fully collapsed, and the course title is shown.
                if (scrollRange + verticalOffset == 0) {
                    supportActionBar?.title = mData.title
                    isShow = true

                } else if (isShow) {
                    // isShow makes this reset happen once per collapse-to-expand change, not on
                    // every scroll step. Because isShow starts true, the first non-collapsed
                    // callback also replaces the initial title with a single blank.
                    supportActionBar?.title = " "
                    isShow = false
                }
            })
    }

    //*****************************************************************************************************************
    //*******************************************  onBackPressed  ******************************************
    //*****************************************************************************************************************
    override fun onBackPressed() {

        // When the player handles the press itself, for example by leaving fullscreen, the
        // activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    //*****************************************************************************************************************
    //*************************************  OnPause  ***********************************************
    //*****************************************************************************************************************
    override fun onPause() {
        super.onPause()
        // Releasing all players on pause stops video and audio from carrying on while the screen
        // is hidden.
        Jzvd.releaseAllVideos()
    }

}
