package com.fenleren.aplusTeacher.feature.aboutApp

import android.os.Bundle
import android.text.Html
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import kotlinx.android.synthetic.main.activity_about_app.*

class AboutAppActivity : BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_about_app

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.more_aboutapp))
        launching()
    }

    private fun launching() {
        // A null result leaves the text view as laid out.
        ParaNormalProcess.viewProcessActivity(this, {
            UseCaseImpl().getAboutApp()
        }) {
            if (it != null) updateUi(it)
        }
    }

    private fun updateUi(html: String) {
        // Like the privacy and terms pages, the HTML is shown as plain text.
        tvInformation.text = Html.fromHtml(html).toString()
    }
}
