/*
 * Shows a text handed over in the intent's "description" extra in a content view, under a toolbar
 * titled with the content string. If that extra is absent, the view shows no text.
 */
package com.fenleren.aplusTeacher.feature.description

import android.os.Bundle
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import kotlinx.android.synthetic.main.activity_description.*

class DescriptionActivity : BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_description
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.the_content))
        val description = intent.getStringExtra("description")
        tvContent.text = description
    }
}
