/*
 * Client whose lazily built ApiService uses the shared cookie jar and redirects requests when
 * app.api.host is set.
 */
package com.client.api

import okhttp3.OkHttpClient

class CookieApiClient(hostType:Int) : BaseApiClient() {

    val service: ApiService by lazy { getService(ApiService::class.java, hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieJarHolder.cookieJar)
        hostOverrideInterceptor()?.let { builder.addInterceptor(it) }
    }
}
