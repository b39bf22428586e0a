package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * processType "added" is a deposit; any other value is a withdrawal.
 */
data class TransactionModel(
    @SerializedName("id") val id: Int,
    @SerializedName("process_type") val processType: String,
    @SerializedName("balance") val balance: String,
    @SerializedName("created_at") val createdAt: String
)
