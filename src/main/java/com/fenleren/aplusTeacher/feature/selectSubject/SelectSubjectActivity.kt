/*
 * Fetches the subject list and shows it as a checklist. The user either sends the checked subject
 * ids or skips, and both paths open Home on a fresh task. Selection state lives on the IdNameModel
 * objects, which the adapter toggles. The buttons read that state back through
 * adapter.selectedSubject. In edit mode ("isEdit" extra true) the skip button is hidden, so
 * sending is the only way forward.
 */
package com.fenleren.aplusTeacher.feature.selectSubject

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.base.PaginationModel
import com.fenraria.entities.models.IdNameModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import kotlinx.android.synthetic.main.activity_select_subject.*

class SelectSubjectActivity : BaseActivity(), SubjectSelectorAdapter.OnSubjectAction {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.main_subjects))
                launching()
        if (intent.getBooleanExtra("isEdit", false)) {
            btnSkip.gone()
        }

    }

    private fun launching() {
        ParaNormalProcess.viewProcessActivity<PaginationModel<IdNameModel>>(this, {
            // Only page 1 is requested, and no later pages are loaded here.
            UseCaseImpl().getAllSubjects(1)
        }) {
            // If the result or its data is null, updateUi never runs. The list then stays empty
            // and neither button gets a click listener.
            it?.let {
                it.data?.let { subjects ->
                    updateUi(subjects)
                }
            }
        }
    }
    private fun updateUi(data: List<IdNameModel>){
        // toMutableList copies the list but not the models, so the adapter's toggles change the
        // same objects that selectedSubject later filters.
        val adapter = SubjectSelectorAdapter(data.toMutableList(),this)
        rvSubject.layoutManager = LinearLayoutManager(this)
        rvSubject.adapter = adapter
        btnSkip.setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        btnSend.setOnClickListener {
            // For example, with rows whose ids are 3 and 7 checked, this yields [3, 7], in list
            // order.
            val selectedIds = adapter.selectedSubject.map { it.id }
            if (  selectedIds.isNotEmpty())
            performRequest(selectedIds)
            else
                toasting(R.string.select_subjects)

        }
    }


    private fun performRequest(data:List<Int>){
        // Once the request finishes, the follow-up block clears the task and opens Home, the same
        // as skipping.
        ParaNormalProcess.loadingProcessActivity(this,{ UseCaseImpl().addUserSections(data) }){
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }
    override fun layoutResource(): Int {
        return R.layout.activity_select_subject}
}
