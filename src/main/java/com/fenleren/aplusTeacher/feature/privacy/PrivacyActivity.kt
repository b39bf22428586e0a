/*
 * Shows the privacy terms screen: after setting the toolbar title, it passes a privacy fetch block
 * and a result callback to ParaNormalProcess.viewProcessActivity, and the callback shows the
 * returned HTML as plain text in a TextView.
 */
package com.fenleren.aplusTeacher.feature.privacy

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.fenleren.aplusTeacher.R
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess

class PrivacyActivity : BaseActivity() {
    override fun layoutResource(): Int {
        return R.layout.activity_privacy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.privacy_terms))
        launching()
    }
    private fun launching() {
        ParaNormalProcess.viewProcessActivity(this, {
            UseCaseImpl().getPrivacy()
        }) { html: String? ->
            html?.let {
                updateUi(it)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUi(html: String) {
        val view = findViewById<TextView>(R.id.tvInformation)
        // Html.fromHtml parses the markup, and toString() then drops all styling and links, so
        // only the plain text content is shown.
        view.text = Html.fromHtml(html).toString()

    }
}
