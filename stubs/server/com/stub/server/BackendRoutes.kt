// Stand-in for the app's own backend (ntyyap/agmbrv/...): agreement URLs, version config, feedback, tourist login.
// Answers in the app's ApiResponse shape {code, message, data}; the data it holds is below and
// tests may change it.
package com.stub.server

import com.google.gson.Gson
import com.google.gson.JsonObject

private const val API = "ntyyap/agmbrv/"

/** protocolType -> agreement page name (1 privacy, 2 user, 7 SDK list, 8 personal-info list). */
val backendProtocols = linkedMapOf(1 to "privacy", 2 to "user", 7 to "sdk_list", 8 to "detailed_list")

/** configKey -> configValue (JSON); version_message_info holds the newest version (= the app's own). */
val backendConfigs = linkedMapOf(
    "version_message_info" to """{"versionId":"1.0.0","versionBody":"修复已知问题","downloadUrl":"http://127.0.0.1/app.apk","mustUpdate":0}"""
)

/** Feedback received, in order. */
val backendFeedback = java.util.Collections.synchronizedList(ArrayList<JsonObject>())

private val tokens = HashMap<String, String>()
private val gson = Gson()

private fun answer(code: Int, message: String, data: Any? = null) =
    StubResponse(gson.toJson(mapOf("code" to code, "message" to message, "data" to data)))

private fun body(req: StubRequest): JsonObject =
    runCatching { gson.fromJson(req.text, JsonObject::class.java) }.getOrNull() ?: JsonObject()

private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString?.trim()

fun installBackendRoutes() {
    val r = StubServer.routes
    r[API + "protocol/config/getConfig.json"] = {
        val host = System.getProperty("app.api.host") ?: "http://127.0.0.1/"
        answer(200, "success", backendProtocols.map { (type, name) ->
            mapOf("protocolType" to type, "protocolUrl" to "${host}protocol/$name.html")
        })
    }
    backendProtocols.values.forEach { name ->
        r["protocol/$name.html"] = {
            StubResponse("<html><body><h3>$name agreement</h3><p>Stand-in page.</p></body></html>".toByteArray(),
                contentType = "text/html; charset=utf-8")
        }
    }
    r[API + "configInfo/list.json"] = { req ->
        val b = body(req)
        val key = b.str("configKey")
        val value = backendConfigs[key]
        when {
            b.str("appSource").isNullOrEmpty() -> answer(400, "appSource missing")
            value == null -> answer(404, "no config $key")
            else -> answer(200, "success", mapOf("configKey" to key, "configValue" to value, "status" to 1))
        }
    }
    r[API + "feedback/add.json"] = { req ->
        val b = body(req)
        val type = b.str("feedbackType")?.toIntOrNull()
        when {
            b.str("appSource").isNullOrEmpty() -> answer(400, "appSource missing")
            b.str("content").isNullOrEmpty() -> answer(400, "反馈内容不能为空")
            b.str("contactInformation")?.matches(Regex("1\\d{10}")) != true -> answer(400, "联系方式有误")
            type == null || type !in listOf(1, 2, 3, 99) -> answer(400, "反馈类型有误")
            else -> { backendFeedback += b; answer(200, "提交成功") }
        }
    }
    r[API + "user/touristsRegisterOrGetInfo.json"] = { req ->
        val b = body(req)
        val device = b.str("deviceId") ?: b.str("imei") ?: b.str("oaid")
        if (device.isNullOrEmpty()) answer(400, "deviceId missing")
        else answer(200, "success", mapOf("token" to synchronized(tokens) {
            tokens.getOrPut(device) { "tk" + (tokens.size + 1) + "_" + device.hashCode().toUInt() }
        }, "phone" to null))
    }
}
