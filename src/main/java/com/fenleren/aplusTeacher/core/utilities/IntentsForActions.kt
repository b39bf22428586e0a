package com.fenleren.aplusTeacher.core.utilities

import android.app.Activity
import android.content.Intent
import android.net.Uri

object IntentsForActions {

    /**
     * Opens the url in the browser.
     */
    fun openWebSite(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Opens the share chooser with the text, and the photo when one is given.
     */
    fun sharePhotoWithText(activity: Activity, photo: Uri?, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        if (photo != null) {
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, photo)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
