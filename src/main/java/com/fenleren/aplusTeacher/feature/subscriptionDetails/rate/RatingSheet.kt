/*
 * Shows a bottom sheet where the user rates a doctor and a course and comments on each, then hands
 * the four values to the listener in calling. onCreateDialog forces the sheet fully open once it
 * is shown. The confirm button checks both ratings, then both comment fields, before it calls back
 * and dismisses the sheet.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails.rate

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatRatingBar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer

class RatingSheet : BottomSheetDialogFragment() {

    interface OnSubitRate {
        fun onRatingSubmitted(
            rateDoctor: Float,
            commentDoctor: String,
            rateCourse: Float,
            commentCourse: String
        )
    }

    /**
     * The host must set this before confirm is tapped. While it is null, a valid submission does
     * nothing and the sheet stays open.
     */
    var calling: OnSubitRate? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain every id looked up in onViewCreated, or the lookups there come
        // back empty and the click handling fails.
        return inflater.inflate(R.layout.bottom_sheet_rate, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The internal sheet view exists only after the dialog is shown, so the expansion is done
        // in the show listener rather than straight after creation.
        dialog.setOnShowListener {
            val bottomSheetInternal: FrameLayout? =
                dialog.findViewById(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(
                bottomSheetInternal!!
            )
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btnConfirmRate).setOnClickListener {
            // A rating of 0 counts as not given. If either bar is left at 0, a toast is shown and
            // the submission stops.
            if (requireView().findViewById<AppCompatRatingBar>(R.id.rbRatesDoctor).rating == 0F || requireView().findViewById<AppCompatRatingBar>(
                    R.id.rbRatesCourse
                ).rating == 0F
            ) {
                requireActivity().toasting(R.string.required_rating)
                return@setOnClickListener
            }
            // Because && short-circuits, the doctor comment is validated only when the course
            // comment has passed.
            if (!(ValidationLayer.validateEmpty(
                    requireView().findViewById(R.id.tilCommentCourse),
                    requireView().findViewById(R.id.tieCommentCourse)
                ) &&
                        ValidationLayer.validateEmpty(
                            requireView().findViewById(R.id.tilCommentDoctor),
                            requireView().findViewById(R.id.tieCommentDoctor)
                        ))
            ) {
                return@setOnClickListener
            }

            calling?.let {
                it.onRatingSubmitted(
                    requireView().findViewById<AppCompatRatingBar>(R.id.rbRatesDoctor).rating,
                    requireView().findViewById<TextInputEditText>(R.id.tieCommentDoctor).value(),
                    requireView().findViewById<AppCompatRatingBar>(R.id.rbRatesCourse).rating,
                    requireView().findViewById<TextInputEditText>(R.id.tieCommentCourse).value(),
                )

                dismiss()
            }
        }
    }
}
