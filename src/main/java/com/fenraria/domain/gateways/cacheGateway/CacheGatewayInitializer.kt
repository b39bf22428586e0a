/*
 * Holds this module's one CacheGateWay, built on first use.
 */
package com.fenraria.domain.gateways.cacheGateway

internal val cacheGateway: ICacheGateWay by lazy { CacheGateWay() }
