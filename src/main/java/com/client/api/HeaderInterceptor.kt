package com.client.api

import okhttp3.Interceptor
import okhttp3.Response

/** Adds every entry of the map as a request header. */
class HeaderInterceptor(private val headers: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headers.forEach { (k, v) -> builder.header(k, v.toString()) }
        return chain.proceed(builder.build())
    }
}
