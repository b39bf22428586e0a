/*
 * A Gson-parsed notification with title, body, a linked item's id and type, and a creation time.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * isSeen is an Int, not a Boolean, so callers must compare its number.
 */
data class NotificationModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String,
    @SerializedName("notificationable_id") val notificationableId: String,
    @SerializedName("notificationable_type") val notificationableType: String,
    @SerializedName("is_seen") val isSeen: Int,
    @SerializedName("created_at") val createdAt: String
)
