package com.fenraria.domain.core.casesHandler

import com.fenraria.entities.base.Calling
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import retrofit2.Call

object ServicesTransform {

    /**
     * Runs the call on the calling thread, so call it off the main thread. A body with status
     * false, or a 4xx whose JSON error body carries a message, is a USER_SIDE error with that
     * message; 401 is UNAUTHORIZED, 5xx SERVER_SIDE, no connection OFFLINE.
     */
    fun <T> Call<Calling<T>>.transform(): Results<T> {
        return try {
            val response = execute()
            val body = response.body()
            val code = response.code()
            when {
                code == 401 -> Results.Error(Results.FailureReason.UNAUTHORIZED, null)
                body != null && body.status -> Results.Success(body.data)
                body != null -> Results.Error(Results.FailureReason.USER_SIDE, body.message)
                code in 400..499 -> response.errorBody()?.string()
                    ?.let { Gson().fromJson(it, JsonObject::class.java)?.get("message")?.asString }
                    ?.let { Results.Error(Results.FailureReason.USER_SIDE, it) }
                    ?: Results.Error(Results.FailureReason.UNKNOWN_REASON, null)
                code >= 500 -> Results.Error(Results.FailureReason.SERVER_SIDE, null)
                else -> Results.Error(Results.FailureReason.UNKNOWN_REASON, null)
            }
        } catch (e: IOException) {
            Results.Error(Results.FailureReason.OFFLINE, null)
        } catch (e: Exception) {
            Results.Error(Results.FailureReason.UNKNOWN_REASON, null)
        }
    }
}
