/*
 * Parcelable so that CourseDetailsModel, which holds it, can be parcelled; its rating is read from
 * the rates key.
 */
package com.fenraria.entities.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DoctorModel(
   @SerializedName("id") val  id : Int
   ,@SerializedName("fname") val  fname : String
   ,@SerializedName("lname") val  lname : String
   ,@SerializedName("image") val  image : String?
   ,@SerializedName("rates") val  rates : RateModel
): Parcelable
