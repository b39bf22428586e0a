package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

/**
 * currency may be absent, and the screen then keeps its own.
 */
data class PaymentSummaryModel(
    @SerializedName("title") val title: String,
    @SerializedName("doctor") val doctor: DoctorModel,
    @SerializedName("price") val price: String,
    @SerializedName("discount") val discount: String,
    @SerializedName("total") val total: String,
    @SerializedName("currency") val currency: String?
)
