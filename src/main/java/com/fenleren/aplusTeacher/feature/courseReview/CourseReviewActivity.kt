/*
 * Shows a course's rating summary. onCreate reads the course id from the launching intent and then
 * calls launching. launching fetches a CourseReviewModel through UseCaseImpl and
 * ParaNormalProcess. updateUi then fills the star rows and the review list from that model.
 * courseId must be assigned before launching runs, because the fetch lambda reads that field.
 */
package com.fenleren.aplusTeacher.feature.courseReview

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.CourseReviewModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import kotlinx.android.synthetic.main.activity_course_review.*

class CourseReviewActivity : BaseActivity() {

    override fun layoutResource(): Int = R.layout.activity_course_review

    // Stays -1 when the intent has no "courseId" extra, and the fetch is still made with -1.
    private var courseId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseId = intent.getIntExtra("courseId", -1)
        setToolbar(getString(R.string.the_rating))
        launching()
    }

    private fun launching() {
        // Loads the review data in the background and shows it once available.
        ParaNormalProcess.viewProcessActivity(
            this,
            { UseCaseImpl().getCourseReview(courseId) }
        ) { model ->
            if (model != null) updateUi(model)
        }
    }

    // Each star level from five down to one sets a progress bar from its percentage and a label
    // from its count. A null model never gets here because launching filters it out.
    private fun updateUi(model: CourseReviewModel) {
        tvReviewAvg.text = model.avg.toString()
        pbReviewFive.progress = model.stars.five.percentage
        tvReviewFive.text = model.stars.five.count.toString()
        pbReviewFour.progress = model.stars.four.percentage
        tvReviewFour.text = model.stars.four.count.toString()
        pbReviewThree.progress = model.stars.three.percentage
        tvReviewThree.text = model.stars.three.count.toString()
        pbReviewTwo.progress = model.stars.two.percentage
        tvReviewTwo.text = model.stars.two.count.toString()
        pbReviewOne.progress = model.stars.one.percentage
        tvReviewOne.text = model.stars.one.count.toString()

        val reviews = model.reviews
        // With no reviews, the whole section is hidden and the count label and adapter are never
        // set.
        if (reviews.isEmpty()) viewReviews.gone()
        else {
            viewReviews.visible()
            tvVideoCount.text = "${reviews.size} ${getString(R.string.comment_by_rate)}"
            rvReviews.layoutManager = LinearLayoutManager(this)
            // The adapter gets a new mutable copy of the list and a null callback, so no
            // comment-click handler is attached here.
            rvReviews.adapter = ReviewsAdapter(reviews.toMutableList(), null)
        }
    }

}
