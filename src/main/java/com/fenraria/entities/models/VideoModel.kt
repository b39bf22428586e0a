/*
 * A course video's id, title and duration; duration is a String, kept as the server sends it.
 */
package com.fenraria.entities.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoModel(
   @SerializedName("id") val  id : Int
   ,@SerializedName("title") val  title : String
   ,@SerializedName("duration") val  duration : String
): Parcelable
