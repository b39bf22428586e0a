/*
 * Shows one server image full screen. The toolbar is set up, then the picture is fetched by URL
 * through loadServerImage, which keeps the placeholder until the download succeeds.
 */
package com.fenleren.aplusTeacher.feature.appViewer

import android.os.Bundle
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import kotlinx.android.synthetic.main.activity_app_viewer.*

class AppViewerActivity : BaseActivity() {
    override fun layoutResource(): Int = R.layout.activity_app_viewer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        // The image URL arrives under "image"; without it nothing is loaded.
        intent.getStringExtra("image")?.let { ivImage.loadServerImage(it) }
    }
}
