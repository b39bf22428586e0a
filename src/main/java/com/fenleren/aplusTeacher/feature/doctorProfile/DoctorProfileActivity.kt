/*
 * Shows a doctor's profile screen. The doctor id comes from the launching intent and goes to a use
 * case run through ParaNormalProcess. A non-null result is passed to updateUi, which fills in the
 * image, name, rating and course list, and sets up a toolbar whose title follows the collapsing
 * app bar. This activity is passed to CoursesAdapter as its listener, so a course tap calls
 * onCourseDetails, which opens CourseDetailsActivity with that course's id.
 */
package com.fenleren.aplusTeacher.feature.doctorProfile

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.CourseModel
import com.fenraria.entities.models.DoctorDetailsModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.hideStatusBar
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.feature.courseDetails.CourseDetailsActivity
import com.fenleren.aplusTeacher.feature.coursesList.CoursesAdapter
import com.willy.ratingbar.ScaleRatingBar
import androidx.appcompat.widget.Toolbar

class DoctorProfileActivity : BaseActivity(), CoursesAdapter.OnCourseActions {
    override fun layoutResource(): Int = R.layout.activity_doctor_profile
    /**
     * Stays -1 when the intent has no "doctorId" extra, and that -1 is passed to the use case
     * unchanged.
     */
    private var doctorId: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doctorId = intent.getIntExtra("doctorId", -1)
        hideStatusBar()
        launching()
    }

    private fun launching() {
        ParaNormalProcess.viewProcessActivity(
            activity = this,
            useCase = { UseCaseImpl().getDoctorInformation(doctorId) },
            success = {
                it?.let {
                    // A null result is skipped, so the views keep their layout defaults.
                    updateUi(it)
                }
            }
        )
    }

    private fun updateUi(drInformation: DoctorDetailsModel) {
        initToolBar(drInformation)

        findViewById<ImageView>(R.id.ivDrImage).loadServerImage(drInformation.image)
        findViewById<TextView>(R.id.tvDrName).text =
            drInformation.fname + " " + drInformation.lname
        findViewById<ScaleRatingBar>(R.id.rbRateDr).rating = drInformation.rate.avg
        findViewById<TextView>(R.id.tvRateAverageDr).text = drInformation.rate.avg.toString()
        // Wraps the rating count in brackets, e.g. a total of 12 shows "(12)".
        findViewById<TextView>(R.id.tvRateCountDr).text = "(" + drInformation.rate.total + ")"

        val courses = drInformation.courses
        // With no courses the whole card is hidden instead of showing an empty list.
        if (courses.isEmpty()) {
            findViewById<CardView>(R.id.viewDoctorCourses).gone()
        } else {
            findViewById<CardView>(R.id.viewDoctorCourses).visible()
            findViewById<RecyclerView>(R.id.rvCourses).layoutManager = LinearLayoutManager(this)
            // toMutableList hands the adapter its own mutable copy of the courses.
            val adapter = CoursesAdapter(courses.toMutableList(), this)
            findViewById<RecyclerView>(R.id.rvCourses).adapter = adapter
        }
    }

    private fun initToolBar(drInformation: DoctorDetailsModel) {
        setSupportActionBar(findViewById(R.id.htab_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "  "
        findViewById<Toolbar>(R.id.htab_toolbar).setNavigationOnClickListener {
            onBackPressed() // Defers to Activity.onBackPressed
        }
        // Show the doctor's name in the title once the app bar is fully collapsed
        var isShow = true
        // The -1 sentinel makes the first listener call cache the app bar's total scroll range.
        var scrollRange = -1
        findViewById<AppBarLayout>(R.id.htab_appbar).addOnOffsetChangedListener { appBarLayout: AppBarLayout?, verticalOffset: Int ->
            if (scrollRange == -1) {
                scrollRange = appBarLayout!!.totalScrollRange
            }
            // verticalOffset is 0 when fully expanded and reaches -totalScrollRange when fully
            // collapsed, so with a range of 300 an offset of -300 sums to 0 and shows the name.
            if (scrollRange + verticalOffset == 0) {
                supportActionBar?.title = drInformation.fname + " " + drInformation.lname
                isShow = true
            } else if (isShow) {
                supportActionBar?.title = " "
                isShow = false
            }
        }
    }

    override fun onCourseDetails(model: CourseModel) {
        val pairs = arrayOf<Pair<String, Any?>>("courseId" to model.id)
        val intent = Intent(this, CourseDetailsActivity::class.java)
        // Each extra is put according to its runtime type
        for (pair in pairs) {
            // Logs each extra's key and value at error level under the "STARTAC" tag.
            Log.e("STARTAC", " " + pair.first + "  " + pair.second)
            // A value of any other type, including null, matches no branch and is left out of the
            // intent.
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
