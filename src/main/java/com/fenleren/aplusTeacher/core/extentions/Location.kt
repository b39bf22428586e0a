/*
 * Reverse-geocodes a LatLng, asking for at most one Arabic-locale result. Returns its first
 * address line, or an empty string when there is no result.
 */
package com.fenleren.aplusTeacher.core.extentions

import android.content.Context
import android.location.Geocoder

import com.google.android.gms.maps.model.LatLng

import java.io.IOException
import java.util.Locale

@Throws(IOException::class)
fun LatLng.toAddress(context: Context): String {
    val geocoder = Geocoder(context, Locale("ar"))
    // Geocoder can throw IOException here, which the function declares and passes to the caller.
    val list = geocoder.getFromLocation(this.latitude, this.longitude, 1)
    if (list != null && list.isNotEmpty()) {
        //get the full address
        list[0]?.let {
            //get address line from zero index
            it.getAddressLine(0)
            it.locality
            return it.getAddressLine(0)
        }
    }
    return ""
}
