/*
 * A Gson-parsed chat order: a time value with its timeType string, an Int cost, a type and a
 * status.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * type and status are plain strings, so callers compare raw text.
 */
data class OrderChatModel(
    @SerializedName("id") val id: Int,
    @SerializedName("time") val time: Int,
    @SerializedName("time_type") val timeType: String,
    @SerializedName("cost") val cost: Int,
    @SerializedName("type") val type: String,
    @SerializedName("status") val status: String
)
