/*
 * Maps a host-type constant to a base URL for the API clients. The app.api.host system property
 * can take over both the base URL and, through an interceptor, each request's scheme, host and
 * port.
 */
package com.client.api

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

const val IS_DEBUG = false
const val debugUrl = "https://t-app-api.sample.example/"
const val newUrl = "https://app-api.sample.example/"
const val THEME = "sample"
const val NEW_URL = 1
const val RATE_URL = 2
const val JISU_URL = 3
const val BD_URL = 4
const val BaseJiSuUrl = "https://api.jisuapi.com/"     //极速
const val BaseRateUrl = "https://api.jisuapi.com/"    //汇率
const val BdUrl = "https://aip.baidubce.com/"     //百度相关



/**
 * RATE_URL and JISU_URL give the same address. Any other hostType leaves host unset, so reading it
 * throws UninitializedPropertyAccessException.
 */
fun getHost(hostType: Int): String {
    apiHostOverride()?.let { return it }
    lateinit var host: String
    when (hostType) {
        NEW_URL -> host = newUrl
        RATE_URL -> host = BaseRateUrl
        JISU_URL -> host = BaseJiSuUrl
        BD_URL -> host = BdUrl
    }
    return host
}

/** Setting `-Dapp.api.host=http://127.0.0.1:PORT/` sends every request, absolute URLs included, to that host. */
fun apiHostOverride(): String? = System.getProperty("app.api.host")?.takeIf { it.isNotBlank() }

internal fun hostOverrideInterceptor(): Interceptor? = apiHostOverride()?.toHttpUrlOrNull()?.let { h ->
    Interceptor { chain ->
        val url = chain.request().url.newBuilder().scheme(h.scheme).host(h.host).port(h.port).build()
        chain.proceed(chain.request().newBuilder().url(url).build())
    }
}
