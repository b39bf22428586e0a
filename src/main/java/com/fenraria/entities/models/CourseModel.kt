/*
 * A course as shown in lists: title, optional image, price with currency and its rating summary.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * price is a String, kept as the server sends it.
 */
data class CourseModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("image") val image: String?,
    @SerializedName("sub_subject_name") val subSubjectName: String,
    @SerializedName("subscriptions_count") val subscriptionsCount: Int,
    @SerializedName("price") val price: String,
    @SerializedName("currency") val currency: String,
    @SerializedName("rate") val rate: RateModel
)
