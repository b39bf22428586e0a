/*
 * A Gson-parsed summary of one conversation: last message, time, user, doctor and unread count.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * messageType is typed Any? so any JSON value parses; unreadMessagesCount alone is mutable.
 */
data class MessagesModel(
    @SerializedName("id") val id: Int,
    @SerializedName("last_message") val lastMessage: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("message_type") val messageType: Any?,
    @SerializedName("user") val user: UserModel,
    @SerializedName("doctor") val doctor: DoctorModel,
    @SerializedName("unread_messages_count") var unreadMessagesCount: Int
)
