/*
 * A subscribed student in course statistics: name, username and optional image.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class StudentModel(
    @SerializedName("fname") val fname: String,
    @SerializedName("lname") val lname: String,
    @SerializedName("username") val username: String,
    @SerializedName("image") val image: String?
)
