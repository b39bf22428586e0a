/*
 * Robolectric tests that drive the course-list, course-request, universities, sub-subject and
 * subject-selection screens against seeded server data, each starting from a fresh English
 * install. Each test opens a screen with its extras and waits for the RecyclerView to reach an
 * expected row count, because rows arrive asynchronously. It then taps rows or buttons and checks
 * the component and extras of the next started activity. Tests that act as the seeded teacher log
 * in first. The subject-selection test writes the teacher's subjects back through the use case so
 * that later tests still see the seeded choices.
 */
package com.fenleren.aplusTeacher.feature

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.waitUntil
import com.fenleren.aplusTeacher.feature.courseDetails.CourseDetailsActivity
import com.fenleren.aplusTeacher.feature.coursesList.CoursesListActivity
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.requestCourse.RequestCourseActivity
import com.fenleren.aplusTeacher.feature.selectSubject.SelectSubjectActivity
import com.fenleren.aplusTeacher.feature.subSubject.SubSubjectActivity
import com.fenleren.aplusTeacher.feature.universities.UniversitiesActivity
import com.fenleren.aplusTeacher.logInAsTeacher
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.UseCaseImpl
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListsTest {

    /**
     * Runs before every test. The empty-state test and the universities test rely on this alone
     * and never log in.
     */
    @Before
    fun freshInstall() = freshEnglishInstall()

    @Test
    fun coursesListBySubSubjectOrUniversityOpensACourseAndTheRequestScreen() {
        logInAsTeacher()
        // With isSubject true, relatedId is read as a sub-subject id. The university list below
        // leaves the flag out and waits for 2 rows instead of 1.
        val bySubject = open<CoursesListActivity>("relatedId" to 1, "relatedName" to "Calculus", "isSubject" to true)
        val rows = bySubject.findViewById<RecyclerView>(R.id.rvCourses)
        waitUntil { rows.adapter?.itemCount == 1 }
        rows.tapRow(0)
        // The tapped row's course id arrives as the courseId extra. The -1 default would show that
        // the extra was absent.
        assertEquals(1, bySubject.nextStarted(CourseDetailsActivity::class.java).getIntExtra("courseId", -1))
        // The list's controller action button must lead to the course request screen.
        bySubject.click(R.id.btnViewControllerAction)
        bySubject.nextStarted(RequestCourseActivity::class.java)

        val byUniversity = open<CoursesListActivity>("relatedId" to 1, "relatedName" to "King Saud University")
        waitUntil { byUniversity.findViewById<RecyclerView>(R.id.rvCourses).adapter?.itemCount == 2 }
        settle()
        // No view shows the private currentPage field, so it is read by reflection. After settling
        // the first load of two rows, it must equal 1.
        assertEquals(1, CoursesListActivity::class.java.getDeclaredField("currentPage").apply { isAccessible = true }.get(byUniversity))
    }

    @Test
    fun aSubSubjectWithoutCoursesShowsTheEmptyState() {
        // Sub-subject 3 has no courses, so the screen shows its status view with the empty_courses
        // text instead of rows.
        val empty = open<CoursesListActivity>("relatedId" to 3, "relatedName" to "Statistics", "isSubject" to true)
        waitUntil { empty.findViewById<View>(R.id.viewStatus).visibility == View.VISIBLE }
        assertEquals(empty.getString(R.string.empty_courses), empty.findViewById<TextView>(R.id.tvStatusMainText).text.toString())
    }

    /**
     * Opens the single-select dialog behind a field, checks that the title matches the title
     * resource, taps the row at position and waits for the dialog to close. The caller's next
     * assertion therefore sees the field already filled.
     */
    private fun pickInDialog(field: TextInputEditText, position: Int, title: Int) {
        field.performClick()
        // The dialog appears on a later pass, so this waits for an AlertDialog that is actually
        // showing.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(field.context.getString(title), dialog.findViewById<TextView>(R.id.alertTitle).text.toString())
        dialog.findViewById<RecyclerView>(R.id.rvSingleSelect).tapRow(position)
        waitUntil { !dialog.isShowing }
    }

    @Test
    fun requestingACourseTakesMainSubjectFirstThenSubSubjectUniversityAndName() {
        logInAsTeacher()
        val request = open<RequestCourseActivity>()
        val main = request.findViewById<TextInputEditText>(R.id.tieMainSubject)
        val sub = request.findViewById<TextInputEditText>(R.id.tieSubSubject)
        // Before a main subject is chosen, tapping the sub-subject field shows the
        // select_main_first toast and creates no dialog.
        sub.performClick()
        assertEquals(request.getString(R.string.select_main_first), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())

        // Sending the empty form sets an error on at least the book field and leaves the screen
        // open.
        request.click(R.id.btnSend)
        assertNotNull(request.findViewById<TextInputLayout>(R.id.tilBook).error)
        assertEquals(false, request.isFinishing)

        pickInDialog(main, 0, R.string.main_subject)
        assertEquals("Mathematics", main.text.toString())
        pickInDialog(sub, 1, R.string.sub_subject)
        assertEquals("Linear Algebra", sub.text.toString())
        // Choosing a different main subject empties the sub-subject picked under the previous one.
        pickInDialog(main, 1, R.string.main_subject)
        assertEquals("", sub.text.toString())
        pickInDialog(sub, 0, R.string.sub_subject)
        assertEquals("Mechanics", sub.text.toString())
        pickInDialog(request.findViewById(R.id.tieUniversity), 2, R.string.universiies)
        request.findViewById<TextInputEditText>(R.id.tieBook).setText("Classical Mechanics")
        // With every field filled, sending finishes the activity and shows the success toast.
        request.click(R.id.btnSend)
        waitUntil { request.isFinishing }
        assertEquals(request.getString(R.string.success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun universitiesAndSubSubjectsGridsOpenTheirCoursesLists() {
        val universities = open<UniversitiesActivity>()
        val grid = universities.findViewById<RecyclerView>(R.id.rvUniversities)
        // Five universities are listed. Row 2 is the third, so the started list must get relatedId
        // 3 and isSubject false.
        waitUntil { grid.adapter?.itemCount == 5 }
        grid.tapRow(2)
        // Bundles the three extras a CoursesListActivity is started with, so each grid's result is
        // compared in one assertion. The values -1 and false are the defaults for missing extras.
        fun Intent.related() = Triple(getIntExtra("relatedId", -1), getStringExtra("relatedName"), getBooleanExtra("isSubject", false))
        assertEquals(Triple(3, "Cairo University", false), universities.nextStarted(CoursesListActivity::class.java).related())
        val subSubjects = open<SubSubjectActivity>("subjectId" to 1, "subjectName" to "Mathematics")
        val subGrid = subSubjects.findViewById<RecyclerView>(R.id.rvSubSubjects)
        // Mathematics has three sub-subjects. Row 1 opens its list with id 2 and isSubject true.
        waitUntil { subGrid.adapter?.itemCount == 3 }
        subGrid.tapRow(1)
        assertEquals(Triple(2, "Linear Algebra", true), subSubjects.nextStarted(CoursesListActivity::class.java).related())
    }

    @Test
    fun selectingSubjectsNeedsOneCheckedSendsThemAndGoesHome() {
        logInAsTeacher()
        val select = open<SelectSubjectActivity>()
        val rows = select.findViewById<RecyclerView>(R.id.rvSubject)
        waitUntil { rows.adapter?.itemCount == 4 }
        // Opened without isEdit, the screen shows the skip button.
        assertEquals(View.VISIBLE, select.findViewById<View>(R.id.btnSkip).visibility)
        // the teacher's subjects (1 and 3) come checked; unchecking both leaves none
        rows.tapRow(0)
        rows.tapRow(2)
        // Sending with nothing checked shows the select_subjects toast and starts no activity.
        select.click(R.id.btnSend)
        assertEquals(select.getString(R.string.select_subjects), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(select).nextStartedActivity)
        // Checking row 1 leaves subject 2 as the only selection.
        rows.tapRow(1)
        select.click(R.id.btnSend)
        // The send completes asynchronously, so this waits for a started activity before checking
        // that it is home.
        waitUntil { shadowOf(select).peekNextStartedActivity() != null }
        select.nextStarted(HomeActivity::class.java)
        // The selection is read back through the use case, so the test checks what the server
        // stored rather than the screen's state.
        val chosen = (runBlocking { UseCaseImpl().getAllSubjects(1) } as Results.Success).value.data.filter { it.selected }
        // The restore runs before the assertion. A failing assertion then still leaves the seeded
        // subjects in place for later tests.
        runBlocking { UseCaseImpl().addUserSections(listOf(1, 3)) } // the seeded teacher's subjects back
        assertEquals(listOf(2), chosen.map { it.id })
        // Opened with isEdit true, the same screen hides the skip button.
        val edit = open<SelectSubjectActivity>("isEdit" to true)
        assertEquals(View.GONE, edit.findViewById<View>(R.id.btnSkip).visibility)
    }
}
