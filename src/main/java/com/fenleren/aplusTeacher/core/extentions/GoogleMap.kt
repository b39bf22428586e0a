/*
 * Applies a raw-resource map style, catching and ignoring any exception while loading or applying
 * it.
 */
package com.fenleren.aplusTeacher.core.extentions

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions

fun GoogleMap.changeMapStyle(context: Context, style: Int) {
    try {
        this.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, style))
    } catch (e: Exception) {
    }
}
