package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * senderType is "doctor" or "user"; messageType is "text", "image", "audio" or "pdf", and for the
 * last three message holds the file's URL. duration is in seconds, for audio only.
 */
data class ChatModel(
    @SerializedName("sender_type") val senderType: String,
    @SerializedName("message_type") val messageType: String,
    @SerializedName("message") val message: String,
    @SerializedName("duration") val duration: Double,
    @SerializedName("created_at") val createdAt: String
)
