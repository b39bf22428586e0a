package com.fenleren.aplusTeacher.core.extentions

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.fenleren.aplusTeacher.R
import java.net.URL
import java.util.concurrent.Executors

private val imageLoader = Executors.newFixedThreadPool(4)

/**
 * Shows the placeholder, then downloads the URL off the main thread and shows the picture. A
 * null or empty URL, or a failed download, leaves the placeholder. The URL is kept in the view's
 * tag so a recycled row only shows the picture it asked for last.
 */
fun ImageView.loadServerImage(url: String?) {
    tag = url
    setImageResource(R.drawable.ic_default_user)
    if (url.isNullOrEmpty()) return
    imageLoader.execute {
        try {
            val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            if (bitmap != null) post { if (tag == url) setImageBitmap(bitmap) }
        } catch (e: Exception) {
        }
    }
}
