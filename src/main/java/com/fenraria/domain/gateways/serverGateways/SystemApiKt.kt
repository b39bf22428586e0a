package com.fenraria.domain.gateways.serverGateways

/**
 * Created once on first access and shared by every caller.
 */
val systemApi: SystemApi by lazy { ClientApi.retrofit.create(SystemApi::class.java) }
