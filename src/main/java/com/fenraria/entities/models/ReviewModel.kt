package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * since is the review's age as the server words it, shown as it is.
 */
data class ReviewModel(
    @SerializedName("user") val user: UserModel,
    @SerializedName("comment") val comment: String,
    @SerializedName("since") val since: String,
    @SerializedName("rate") val rate: Int
)
