/*
 * Bank account record mapped from JSON keys through Gson SerializedName and made Parcelable by
 * Parcelize, so it can travel in an Intent or Bundle.
 */
package com.fenraria.entities.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BankAccountModel(
   @SerializedName("id") val  id : Int
   ,@SerializedName("name") val  name : String
   ,@SerializedName("beneficiary_name") val  beneficiaryName : String
   ,@SerializedName("account_no") val  accountNo : String
): Parcelable
