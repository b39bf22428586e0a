/*
 * Shows the terms text: onCreate sets the toolbar title, then launching runs the terms request
 * through ParaNormalProcess.viewProcessActivity, and only a non-null result reaches updateUi.
 */
package com.fenleren.aplusTeacher.feature.terms

import android.os.Bundle
import android.text.Html
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import kotlinx.android.synthetic.main.activity_terms.*

class TermsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.terms_condition_line))
        launching()
    }

    private fun launching() {
        ParaNormalProcess.viewProcessActivity(activity = this, useCase = { UseCaseImpl().getTerms() }, success = { if (it != null) updateUi(it) })
    }

    private fun updateUi(html: String) {
        // Html.fromHtml parses the markup and toString drops the styling spans, so links and
        // formatting are lost and only the plain text is shown.
        tvInformation.text = Html.fromHtml(html).toString()
    }

    override fun layoutResource(): Int = R.layout.activity_terms
}
