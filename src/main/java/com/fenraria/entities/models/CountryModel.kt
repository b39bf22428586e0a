/*
 * A country as the server lists it: its name and country_code.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class CountryModel(
    @SerializedName("name") val name: String,
    @SerializedName("country_code") val countryCode: String
)
