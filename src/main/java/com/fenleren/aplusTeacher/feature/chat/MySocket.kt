package com.fenleren.aplusTeacher.feature.chat

import com.fenraria.entities.models.ChatFilesType
import com.fenraria.entities.models.ChatModel
import com.fenraria.entities.models.UploadChatModel
import com.google.gson.Gson
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject

/**
 * The chat socket. The protocol: "authorize" {token, chat_id}, "join" {chat_id},
 * "sendMessage" {chat_id, token, message, message_type, duration}, "leave" {chat_id, token};
 * the server answers with "newMessage" carrying one message in the chat history's shape, also to
 * the sender, so a sent message shows up only when it comes back.
 */
object MySocket {

    /** The system property aplus.socket.url points the chat elsewhere, e.g. at a local server. */
    private val socketUrl: String = System.getProperty("aplus.socket.url") ?: "https://service.example"

    private var socket: Socket? = null

    /**
     * Connects on first use after a disconnect. Events emitted before the connection is up are
     * buffered by the client and sent in order once it connects.
     */
    private fun socket(): Socket {
        return socket ?: IO.socket(socketUrl, IO.Options().apply { forceNew = true }).also {
            socket = it
            it.connect()
        }
    }

    fun authorizeSocket(token: String, roomId: Int) {
        socket().emit("authorize", JSONObject().put("token", token).put("chat_id", roomId))
    }

    /**
     * Joins the room and hands each arriving message to the listener, on the socket's own thread.
     * A second call replaces the previous listener instead of adding another.
     */
    fun startObserveChat(roomId: Int, listener: OnNewMsgArrived) {
        val current = socket()
        current.off("newMessage")
        current.on("newMessage") { args ->
            listener.onNewMsg(Gson().fromJson(args[0].toString(), ChatModel::class.java))
        }
        current.emit("join", JSONObject().put("chat_id", roomId))
    }

    fun sendTextMessage(roomId: Int, msg: String, token: String) {
        sendMessage(roomId, msg, "text", 0, token)
    }

    /** Sends an uploaded file's URL; the message type follows the upload kind. */
    fun sendPhotoMessage(roomId: Int, mediaModel: UploadChatModel, type: ChatFilesType, duration: Int, token: String) {
        sendMessage(roomId, mediaModel.file, type.type, duration, token)
    }

    private fun sendMessage(roomId: Int, message: String, messageType: String, duration: Int, token: String) {
        socket().emit(
            "sendMessage", JSONObject()
                .put("chat_id", roomId)
                .put("token", token)
                .put("message", message)
                .put("message_type", messageType)
                .put("duration", duration)
        )
    }

    /** Leaves the room and closes the connection; the next call connects again. */
    fun disconnect(roomId: Int, token: String) {
        socket?.let {
            it.emit("leave", JSONObject().put("chat_id", roomId).put("token", token))
            it.off()
            it.disconnect()
        }
        socket = null
    }

    interface OnNewMsgArrived {
        fun onNewMsg(model: ChatModel)
    }
}
