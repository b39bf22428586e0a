package com.fenraria.domain.gateways.serverGateways

import com.fenraria.domain.gateways.preferencesGateways.PrefManger
import com.fenraria.domain.gateways.preferencesGateways.preferencesGateway
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ClientApi {
    internal val pref: PrefManger = preferencesGateway

    /**
     * Built on first access, which also forces baseUrl and client; every caller shares this one
     * instance.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * The empty final segment makes the URL end in "/", which Retrofit requires of a base URL, so
     * relative endpoint paths resolve under "api/". The JVM system property aplus.api.url, when
     * set, replaces it (it must end in "/" too).
     */
    internal val baseUrl: HttpUrl by lazy {
        System.getProperty("aplus.api.url")?.let { HttpUrl.parse(it) } ?: HttpUrl.Builder()
            .scheme("https")
            .host("service.example")
            .addPathSegment("api")
            .addPathSegment("")
            .build()
    }
    private val baseUrlForDevelopment: HttpUrl by lazy {
        HttpUrl.Builder()
            .scheme("https")
            .host("dev-service.example")
            .addPathSegment("api")
            .addPathSegment("v1")
            .addPathSegment("")
            .build()
    }
    /**
     * Every request through this client gets the headers added by AuthHeaderInterceptor.
     */
    internal val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(AuthHeaderInterceptor())
            .build()
    }
}
