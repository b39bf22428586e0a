/*
 * Gson fills id and name from JSON; selected is a mutable flag defaulting to false.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class IdNameModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    var selected: Boolean = false
)
