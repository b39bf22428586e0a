/*
 * A subscription's course, with a doctor that may be absent.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class SubscriptionModel(
    @SerializedName("course") val course: CourseModel,
    @SerializedName("doctor") val doctor: DoctorModel?
)
