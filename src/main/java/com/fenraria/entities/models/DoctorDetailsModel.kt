/*
 * A doctor's profile: name, optional image, rating summary and a list of courses.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class DoctorDetailsModel(
    @SerializedName("fname") val fname: String,
    @SerializedName("lname") val lname: String,
    @SerializedName("image") val image: String?,
    @SerializedName("rate") val rate: RateModel,
    @SerializedName("courses") val courses: List<CourseModel>
)
