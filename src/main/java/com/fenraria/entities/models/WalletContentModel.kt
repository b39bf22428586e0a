/*
 * The wallet's current balance, as a String, and its list of transactions.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class WalletContentModel(
    @SerializedName("current_balance") val currentBalance: String,
    @SerializedName("transactions") val transactions: List<TransactionModel>
)
