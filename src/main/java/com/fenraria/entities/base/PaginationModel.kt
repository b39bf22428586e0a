package com.fenraria.entities.base

import com.google.gson.annotations.SerializedName

/**
 * The server's page object: one page of items and the number of the last page.
 */
data class PaginationModel<out T>(
    @SerializedName("data") val data: List<T>,
    @SerializedName("last_page") val last_page: Int
)
