/*
 * One question with its answer, as FaqAdapter shows them.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class FaqModel(
    @SerializedName("question") val question: String,
    @SerializedName("answer") val answer: String
)
