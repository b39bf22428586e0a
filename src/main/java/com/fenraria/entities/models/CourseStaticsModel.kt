/*
 * Gson reads a course's statistics object into counts and its subscribers object into student
 * lists, both under the keys total, finish and still.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * statistics holds the counts and subscribers the lists: all, finished, and still studying.
 */
data class CourseStaticsModel(
    @SerializedName("statistics") val statistics: Statistics,
    @SerializedName("subscribers") val subscribers: Subscribers
) {
    data class Statistics(
        @SerializedName("total") val total: Int,
        @SerializedName("finish") val finish: Int,
        @SerializedName("still") val still: Int
    )

    /**
     * Gson does not enforce Kotlin's non-null types, so a missing key leaves its list null.
     */
    data class Subscribers(
        @SerializedName("total") val total: List<StudentModel>,
        @SerializedName("finish") val finish: List<StudentModel>,
        @SerializedName("still") val still: List<StudentModel>
    )
}
