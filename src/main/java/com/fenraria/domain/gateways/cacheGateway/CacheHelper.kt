package com.fenraria.domain.gateways.cacheGateway

/**
 * An in-memory store by key; what it holds lasts as long as the process.
 */
internal object CacheHelper {
    private val values = HashMap<String, Any>()

    fun save(key: String, value: Any) {
        values[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> load(key: String): T? = values[key] as T?
}
