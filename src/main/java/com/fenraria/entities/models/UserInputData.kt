/*
 * The values a new user enters to register, used first to check them and then to register with the
 * sent code; image is an optional picked file.
 */
package com.fenraria.entities.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.File

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserInputData(
   @SerializedName("fname") val  firstName : String
   ,@SerializedName("lname") val  lastName : String
   ,@SerializedName("username") val  userName : String
   ,@SerializedName("phone") val  phone : String
   ,@SerializedName("country_code") val  countryCode : String
   ,@SerializedName("email") val  email : String
   ,@SerializedName("password") val  password : String
   ,@SerializedName("image") val  image : File?
): Parcelable
