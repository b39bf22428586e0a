/*
 * Generic response envelope: a status flag, typed data, a nullable message and a non-null error.
 */
package com.fenraria.entities.base

data class Calling<out T>(
    val status: Boolean,
    val data: T,
    val message : String?,
    val error: String
)
