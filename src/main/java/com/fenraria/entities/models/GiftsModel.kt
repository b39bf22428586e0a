/*
 * Pairs an offer flag with an Int image value for one gift entry.
 */
package com.fenraria.entities.models

data class GiftsModel(
    val hasOffer: Boolean,
    val image: Int
)
