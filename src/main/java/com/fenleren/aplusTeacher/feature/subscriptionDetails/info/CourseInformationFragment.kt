/*
 * Shows a course's details on a subscription screen and lets the user open its full description or
 * submit a rating. onCreate takes an InformationBundle from the arguments, and onViewCreated hands
 * it to updateUi. updateUi fills the intro video, course, university, price, doctor and count
 * views, and it wires the description row to DescriptionActivity. showRatingDialog opens a
 * RatingSheet whose submission flows into performRating, which runs the makeRate use case through
 * ParaNormalProcess and shows a toast on success.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails.info

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseFragment
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.feature.description.DescriptionActivity
import com.fenleren.aplusTeacher.feature.subscriptionDetails.rate.RatingSheet

import kotlinx.android.synthetic.main.fragment_course_informations.*

class CourseInformationFragment : BaseFragment() {
    private var courseDetails: InformationBundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // courseDetails stays null when no bundle is passed; then the views are never filled and
        // performRating gets 0 for both ids.
        arguments?.also { bundle ->
            courseDetails = bundle.getParcelable("extraInformations")
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_course_informations

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        courseDetails?.also { courseDetails ->
            updateUi(courseDetails)
        }
    }

    private fun updateUi(info: InformationBundle) {
        val courseNetworkModel = info.course
        jzvdStd?.setUp(courseNetworkModel.introVideo, "   ")
        jzvdStd?.posterImageView?.loadServerImage(courseNetworkModel.intoVideoThumbnail)
        tvCourseName?.text = courseNetworkModel.title

        tvCourseUniversity?.text = courseNetworkModel.university.name
        // Price and currency are joined by a space, so a price of 150 with currency USD shows as
        // "150 USD".
        tvCoursePrice.text = "${courseNetworkModel.price} ${courseNetworkModel.currency}"

        ivCourseDrImage?.loadServerImage(courseNetworkModel.doctor.image)
        tvDrName?.text = "${courseNetworkModel.doctor.fname} ${courseNetworkModel.doctor.lname}"
        // The same average drives both the stars and the number, so an average of 4.5 from 12
        // ratings shows 4.5 beside "(12)".
        rbRateDr?.rating = courseNetworkModel.doctor.rates.avg

        tvRateAverageDr?.text = "${courseNetworkModel.doctor.rates.avg}"
        tvRateCountDr?.text = "(${courseNetworkModel.doctor.rates.total})"
        viewDoctor?.setOnClickListener {}

        tvDetails?.text = courseNetworkModel.desc
        // Each count is followed by its localized unit word, so 12 videos yields "12 " plus the
        // R.string.video text.
        tvVideoCount?.text = "${courseNetworkModel.videosCount} ${getString(R.string.video)}"
        tvFileCount?.text = "${courseNetworkModel.filesCount} ${getString(R.string.file)}"
        tvStudentCount?.text =
            "${courseNetworkModel.subscriptionsCount} ${getString(R.string.student)}"
        tvTargetUniversity?.text = courseNetworkModel.university.name
        viewDescription?.setOnClickListener {
            // Extras are listed as name/value pairs and copied by runtime type; a value that is
            // none of String, Int, Boolean or Parcelable, including a null description, is not put
            // into the intent.
            context?.also { ctx ->
                val pairs = arrayOf<Pair<String, Any?>>("description" to courseNetworkModel.desc)
                val intent = Intent(ctx, DescriptionActivity::class.java)
                // Put each pair into the intent according to its value type
                for (pair in pairs) {
                    Log.e("STARTAC", " ${pair.first}  ${pair.second}")
                    when (val second = pair.second) {
                        is String -> intent.putExtra(pair.first, second)
                        is Int -> intent.putExtra(pair.first, second)
                        is Boolean -> intent.putExtra(pair.first, second)
                        is Parcelable -> intent.putExtra(pair.first, second)
                    }
                }
                ctx.startActivity(intent)
            }
        }
    }

    private fun showRatingDialog() {
        activity?.also { fragmentActivity ->
            RatingSheet().apply {
                // The sheet reports both ratings and both comments at once, and the course and
                // doctor ids come from courseDetails, falling back to 0 when it is null.
                calling = object : RatingSheet.OnSubitRate {
                    override fun onRatingSubmitted(
                        rateDoctor: Float,
                        commentDoctor: String,
                        rateCourse: Float,
                        commentCourse: String
                    ) {
                        performRating(
                            courseDetails?.course?.id ?: 0,
                            rateCourse,
                            commentCourse,
                            courseDetails?.course?.doctor?.id ?: 0,
                            rateDoctor,
                            commentDoctor
                        )
                    }

                }
            }.show(fragmentActivity.supportFragmentManager, "tag")
        }
    }

    private fun performRating(
        courseId: Int,
        rateCourse: Float,
        commentCourse: String,
        doctorId: Int,
        rateDoctor: Float,
        commentDoctor: String
    ) {
        // The makeRate call is passed as the useCase lambda and the toast as the success lambda;
        // the toast is skipped if the fragment no longer has a context by then.
        ParaNormalProcess.loadingProcessFragment(
            this,
            useCase = {
                UseCaseImpl().makeRate(
                    courseId = courseId,
                    rateCourse = rateCourse,
                    commentCourse = commentCourse,
                    doctorId = doctorId,
                    rateDoctor = rateDoctor,
                    commentDoctor = commentDoctor
                )
            },
            success = {
                context?.toasting(R.string.success)
            }

        )
    }


}
