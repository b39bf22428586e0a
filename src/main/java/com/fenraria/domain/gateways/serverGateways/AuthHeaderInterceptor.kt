package com.fenraria.domain.gateways.serverGateways

import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {
    /**
     * Preferences are read on every request, so a changed language or token takes effect on the
     * next call.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().newBuilder()
        url.addHeader("lang", ClientApi.pref.systemLanguage)
        url.addHeader("Authorization", ClientApi.pref.authorization)
        url.addHeader("Accept", "application/json")
        url.addHeader("x-api-key", "YOUR_API_KEY")
        url.addHeader("Content-Type", "application/json")
        return chain.proceed(url.build())
    }
}
