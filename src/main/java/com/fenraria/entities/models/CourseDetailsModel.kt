/*
 * The full record of one course, with its university, doctor and rating; Parcelize makes it
 * Parcelable, so every nested type it holds (UniversityModel, DoctorModel, RateModel) must be
 * Parcelable too.
 */
package com.fenraria.entities.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * intoVideoThumbnail is the only nullable field; price stays a String as the server sends it.
 */
@Parcelize
data class CourseDetailsModel(
   @SerializedName("id") val  id : Int
   ,@SerializedName("title") val  title : String
   ,@SerializedName("intro_video") val  introVideo : String
   ,@SerializedName("intro_video_thumbnail") val  intoVideoThumbnail : String?
   ,@SerializedName("university") val  university : UniversityModel
   ,@SerializedName("price") val  price : String
   ,@SerializedName("currency") val  currency : String
   ,@SerializedName("doctor") val  doctor : DoctorModel
   ,@SerializedName("desc") val  desc : String
   ,@SerializedName("videos_count") val  videosCount : Int
   ,@SerializedName("files_count") val  filesCount : Int
   ,@SerializedName("subscriptions_count") val  subscriptionsCount : Int
   ,@SerializedName("rate") val  rate : RateModel
): Parcelable
