/*
 * A university with its id, name and optional image; Parcelable because CourseDetailsModel carries
 * it.
 */
package com.fenraria.entities.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UniversityModel(
   @SerializedName("id") val  id : Int
   ,@SerializedName("name") val  name : String
   ,@SerializedName("image") val  image : String?
): Parcelable
