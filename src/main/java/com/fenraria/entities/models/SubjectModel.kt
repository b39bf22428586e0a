/*
 * A subject with its id, name and optional image.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class SubjectModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("image") val image: String?
)
