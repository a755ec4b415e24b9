// Stand-in for the jisuapi brain-teaser endpoint (jzw/search): pages through games.json beside this file and
// answers in jisuapi's shape {status, msg, result: {total, pagenum, pagesize, list: [{content, answer}]}}.
// The appkey must be the one the KeyInfro stand-in hands out (system property "jisu.appkey", default "local-appkey").
package com.stub.server

import com.google.gson.Gson
import java.io.File

private val gson = Gson()

class Teaser(val content: String = "", val answer: String = "")

/** The teasers the stand-in serves, in page order. */
val teasers: List<Teaser> by lazy { gson.fromJson(File("stubs/server/com/stub/server/games.json").readText(), Array<Teaser>::class.java).toList() }

fun installGamesRoutes() {
    val all = teasers
    StubServer.routes["jzw/search"] = { req ->
        if (req.query["appkey"] != System.getProperty("jisu.appkey", "local-appkey")) {
            StubResponse("""{"status":101,"msg":"APPKEY为空或不存在","result":""}""")
        } else {
            val num = req.query["pagenum"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val size = req.query["pagesize"]?.toIntOrNull()?.coerceIn(1, 20) ?: 10
            val list = all.drop((num - 1) * size).take(size)
            StubResponse(gson.toJson(mapOf("status" to 0, "msg" to "ok",
                "result" to mapOf("total" to all.size, "pagenum" to num, "pagesize" to size, "list" to list))))
        }
    }
}
