/*
 * Saves the country list to CacheHelper under the COUNTRY key and reads it back from there. A null
 * list is skipped on save, so any list cached earlier stays in place.
 */
package com.fenraria.domain.gateways.cacheGateway

import com.fenraria.entities.models.CountryModel

internal class CacheGateWay : ICacheGateWay {

    override fun saveCounties(value: List<CountryModel>?) {
        value?.let {
            CacheHelper.save(Keys.COUNTRY,value)
        }
    }

    override fun loadCountryList(): List<CountryModel>? {
        return CacheHelper.load(Keys.COUNTRY)
    }

    private object Keys{
        const val COUNTRY="A"
        const val FIXED_PAGES="B"
    }
}
