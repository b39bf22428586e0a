/*
 * Lets a teacher ask for a course by picking a main subject, a sub subject and a university from
 * single-choice dialogs, typing a book name, and sending these as one request. Each pick fetches
 * its list through ParaNormalProcess and stores the chosen id in a field, with -1 meaning nothing
 * is chosen. The sub-subject list is queried by the stored main subject id, so the main subject
 * must be picked first. Sending checks the four text fields, builds a map from the stored ids and
 * the book text, and closes the screen once the request succeeds.
 */
package com.fenleren.aplusTeacher.feature.requestCourse

import android.os.Bundle
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.IdNameModel
import com.fenraria.entities.models.SubjectModel
import com.fenraria.entities.models.UniversityModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.ValidationLayer
import com.fenleren.aplusTeacher.subFeature.dialogSingle.OnSingleDialogSelected
import com.fenleren.aplusTeacher.subFeature.dialogSingle.SingleChoiceDialog
import kotlinx.android.synthetic.main.activity_request_course.*

class RequestCourseActivity : BaseActivity() {

    override fun layoutResource() = R.layout.activity_request_course

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setToolbar(getString(R.string.ask_for_course))

        clickers()
    }

    // These ids are -1 until a dialog pick sets them. performRequest sends them exactly as they
    // are stored.
    private var main_subject_id = -1
    private var sub_subject_id = -1
    private var university_id = -1

    private fun clickers() {

        tieMainSubject.setOnClickListener {

            // The list is fetched again on every tap. The dialog opens only in success, after
            // loading finishes.
            ParaNormalProcess.loadingProcessActivity(this,
                useCase = {
                    UseCaseImpl().getAllSubjects(1)
                },
                success = { mainSubjects ->

                    SingleChoiceDialog(this,
                        getString(R.string.main_subject), mainSubjects?.data!!,
                        object : OnSingleDialogSelected<IdNameModel> {
                            override fun onSelected(value: IdNameModel?) {
                                // A null pick returns early, so the text and the ids stay as they
                                // were.
                                value ?: return

                                main_subject_id = value.id

                                tieMainSubject.setText(value.name)

                                // a new main subject invalidates the chosen sub subject
                                sub_subject_id = -1

                                // This empties the field so it no longer shows the old sub
                                // subject's name beside the cleared id.
                                tieSubSubject.setText("")
                            }
                        })
                })
        }

        tieSubSubject.setOnClickListener {

            // The sub-subject query below needs main_subject_id, so it is not run while the id is
            // still the -1 default.
            if (main_subject_id == -1) {

                toasting(R.string.select_main_first)

                return@setOnClickListener
            }

            ParaNormalProcess.loadingProcessActivity(this,
                useCase = {
                    UseCaseImpl().getSubSubjectBySubjectId(
                        main_subject_id, 1
                    )
                },
                success = { subSubjects ->

                    SingleChoiceDialog(this,
                        getString(R.string.sub_subject), subSubjects?.data!!,
                        object : OnSingleDialogSelected<SubjectModel> {
                            override fun onSelected(value: SubjectModel?) {
                                value ?: return

                                // This id belongs to the main subject chosen at the time. Picking
                                // a new main subject resets it to -1.
                                sub_subject_id = value.id

                                tieSubSubject.setText(value.name)

                            }
                        })
                })
        }

        tieUniversity.setOnClickListener {

            ParaNormalProcess.loadingProcessActivity(this,
                useCase = {
                    UseCaseImpl().getUniversities(1)
                },
                success = { universities ->

                    SingleChoiceDialog(this,
                        getString(R.string.universiies), universities?.data!!,
                        object : OnSingleDialogSelected<UniversityModel> {
                            override fun onSelected(value: UniversityModel?) {
                                value ?: return

                                university_id = value.id

                                tieUniversity.setText(value.name)
                            }
                        })
                })
        }

        btnSend.setOnClickListener {

            // performRequest runs only after every field check in validateRequest passes.
            if (!validateRequest())
                return@setOnClickListener

            performRequest()

        }

    }

    private fun performRequest() {

        // The keys are main_subject_id, sub_subject_id, university_id and name. The book name
        // comes from the typed text, and the other three come from the stored ids.
        val request = HashMap<String, Any>()

        request["main_subject_id"] = main_subject_id
        request["sub_subject_id"] = sub_subject_id
        request["university_id"] = university_id
        request["name"] = tieBook.value()

        // The toast and onBackPressed run only in success, so the screen stays open if the request
        // does not succeed.
        ParaNormalProcess.loadingProcessActivity(this,
            useCase = {
                UseCaseImpl().requestCourse(request)
            },
            success = {

                toasting(R.string.success)

                onBackPressed()

            })
    }

    private fun validateRequest(): Boolean {

        // No check returns early, so every field is validated and each failing one is handled.
        // Focus ends on the last failing field. For example, if the main subject and the book are
        // both empty, tieMainSubject gets focus first and then tieBook takes it.
        var isValid = true

        // These checks look at the text fields, not at the stored ids.
        if (!ValidationLayer.validateEmpty(tilMainSubject, tieMainSubject)) {

            isValid = false

            tieMainSubject.requestFocus()
        }

        if (!ValidationLayer.validateEmpty(tilSubSubject, tieSubSubject)) {

            isValid = false

            tieSubSubject.requestFocus()
        }

        if (!ValidationLayer.validateEmpty(tilUniversity, tieUniversity)) {

            isValid = false

            tieUniversity.requestFocus()
        }

        if (!ValidationLayer.validateEmpty(tilBook, tieBook)) {

            isValid = false

            tieBook.requestFocus()
        }

        return isValid
    }
}
