package com.client.api

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** One in-memory cookie jar shared by every CookieApiClient. */
object CookieJarHolder {
    private val store = HashMap<String, MutableList<Cookie>>()

    val cookieJar: CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(store) {
                val list = store.getOrPut(url.host) { mutableListOf() }
                list.removeAll { old -> cookies.any { it.name == old.name } }
                list.addAll(cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(store) {
            store[url.host]?.filter { it.expiresAt > System.currentTimeMillis() && it.matches(url) }.orEmpty()
        }
    }
}
