/*
 * Contract for saving and loading a cached list of CountryModel.
 */
package com.fenraria.domain.gateways.cacheGateway

import com.fenraria.entities.models.CountryModel

interface ICacheGateWay {
fun saveCounties(value: List<CountryModel>?)
fun loadCountryList(): List<CountryModel>?
}
