// Local stand-in for the servers the app calls: its own backend, the brain-teaser API and the
// Baidu AI APIs. Test scope, loopback only. Each area registers its endpoints in `routes`
// (path without the leading slash -> handler); start() points the app's hosts at this server.
package com.stub.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubRequest(val path: String, val query: Map<String, String>, val body: ByteArray, val contentType: String) {
    /** Form fields of an application/x-www-form-urlencoded body. */
    val form: Map<String, String> by lazy { parse(String(body)) }
    val text: String get() = String(body)
}

class StubResponse(val body: ByteArray, val status: Int = 200, val contentType: String = "application/json; charset=utf-8") {
    constructor(json: String, status: Int = 200) : this(json.toByteArray(), status)
}

object StubServer {
    val routes = LinkedHashMap<String, (StubRequest) -> StubResponse>()
    /** Every request served, in order, as "METHOD path?query". */
    val log = java.util.Collections.synchronizedList(ArrayList<String>())
    private var server: HttpServer? = null

    /** Starts on a free loopback port (once) and returns the base URL, e.g. http://127.0.0.1:4711/ */
    @Synchronized
    fun start(): String {
        val s = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            it.createContext("/") { ex -> handle(ex) }
            it.start()
            server = it
        }
        val base = "http://127.0.0.1:${s.address.port}/"
        System.setProperty("app.api.host", base)
        System.setProperty("baidu.host", base)
        return base
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty("app.api.host")
        System.clearProperty("baidu.host")
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        log += "${ex.requestMethod} $path" + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
        val req = StubRequest(path, parse(ex.requestURI.rawQuery ?: ""), ex.requestBody.readBytes(),
            ex.requestHeaders.getFirst("Content-Type") ?: "")
        val res = try {
            routes[path]?.invoke(req) ?: StubResponse("""{"code":404,"msg":"no route $path"}""", 404)
        } catch (e: Exception) {
            StubResponse("""{"code":500,"msg":"${e.message}"}""", 500)
        }
        ex.responseHeaders.add("Content-Type", res.contentType)
        ex.sendResponseHeaders(res.status, res.body.size.toLong())
        ex.responseBody.use { it.write(res.body) }
    }
}

internal fun parse(q: String): Map<String, String> = q.split('&').filter { it.isNotEmpty() }.associate {
    val i = it.indexOf('=')
    if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
    else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
}
