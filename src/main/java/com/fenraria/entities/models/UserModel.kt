package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * token is only present on the signed-in user's own model (login, register, profile update).
 */
data class UserModel(
    @SerializedName("fname") val fname: String,
    @SerializedName("lname") val lname: String,
    @SerializedName("username") val username: String,
    @SerializedName("email") val email: String,
    @SerializedName("image") val image: String?,
    @SerializedName("token") val token: String?
)
