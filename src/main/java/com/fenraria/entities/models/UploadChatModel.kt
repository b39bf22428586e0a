package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * file is the URL of the uploaded file, sent on as the chat message.
 */
data class UploadChatModel(
    @SerializedName("file") val file: String
)
