package com.fenraria.domain.core.casesHandler

/**
 * The outcome of a server call: the payload on success, or why it failed with the server's message
 * when there is one. Error is a Results<Nothing>, so it stands for a failure of any payload type.
 */
sealed class Results<out T> {
    data class Success<out T>(val value: T) : Results<T>()
    data class Error(val reason: FailureReason, val message: String?) : Results<Nothing>()

    enum class FailureReason {
        USER_SIDE,
        SERVER_SIDE,
        OFFLINE,
        UNKNOWN_REASON,
        UNAUTHORIZED
    }
}
