package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * stars holds, for each star level, its count and its percentage of all ratings.
 */
data class CourseReviewModel(
    @SerializedName("avg") val avg: Float,
    @SerializedName("stars") val stars: Stars,
    @SerializedName("reviews") val reviews: List<ReviewModel>
) {
    data class Stars(
        @SerializedName("five") val five: Star,
        @SerializedName("four") val four: Star,
        @SerializedName("three") val three: Star,
        @SerializedName("two") val two: Star,
        @SerializedName("one") val one: Star
    )

    data class Star(
        @SerializedName("count") val count: Int,
        @SerializedName("percentage") val percentage: Int
    )
}
