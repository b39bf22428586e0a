/*
 * Stamps each request passing through the client with language, authorization, JSON and API-key
 * headers, reading the preference values again on every call.
 */
package com.fenraria.domain.gateways.serverGateways

import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // addHeader appends rather than replaces, so caller-set headers of these names are sent
        // twice.
        requestBuilder.addHeader("lang", ClientApi.pref.systemLanguage)
        requestBuilder.addHeader("Authorization", ClientApi.pref.authorization)
        requestBuilder.addHeader("Accept", "application/json")
        requestBuilder.addHeader("x-api-key", "YOUR_API_KEY")
        requestBuilder.addHeader("Content-Type", "application/json")
        return chain.proceed(requestBuilder.build())
    }
}
