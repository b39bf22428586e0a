package com.fenraria.entities.models

/**
 * type is the message_type a chat message of this kind is sent with.
 */
enum class ChatFilesType(val type: String) {
    IMAGE("image"),
    VOICE("audio"),
    FILE("pdf")
}
