/*
 * Banner read from JSON through Gson, with an image and a type; typeId is a String while id is an
 * Int.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class BannerModel(@SerializedName("id") val id : Int
                       , @SerializedName("type") val type : String
                       , @SerializedName("type_id") val typeId : String
                       , @SerializedName("image") val image : String)
