package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * paymentUrl is the payment page to open for the subscription.
 */
data class PaymentModel(
    @SerializedName("payment_url") val paymentUrl: String
)
