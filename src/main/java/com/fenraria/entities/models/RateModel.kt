package com.fenraria.entities.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The rating summary of a course or a doctor: the average and how many rated.
 */
@Parcelize
data class RateModel(
   @SerializedName("avg") val  avg : Float
   ,@SerializedName("total") val  total : Int
): Parcelable
