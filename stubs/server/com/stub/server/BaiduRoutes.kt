// Stand-in for the Baidu AI endpoints the app calls: oauth/2.0/token (AK/SK from the KeyInfro stand-in, system
// properties "baidu.ak"/"baidu.sk", defaults local-ak/local-sk), rest/2.0/ocr/v1/general_basic and
// rest/2.0/ocr/v1/business_license (the image handed on to Tesseract: `tesseract <file> stdout -l chi_sim+eng tsv`;
// with detect_direction a weak reading is retried turned back by 90/180/270 degrees; licence fields are taken from the
// recognised lines by their printed labels), and rest/2.0/image-classify/v1/landmark, which no local package can do:
// it names a landmark only when the picture's own text (a sign) holds one of baiduLandmarks, else it answers an empty
// landmark, as Baidu does for an unknown place.
package com.stub.server

import com.google.gson.Gson
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.File
import java.util.Base64
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

private val gson = Gson()

/** Tokens handed out by oauth/2.0/token; the REST endpoints accept only these. */
val baiduTokens: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

/** Landmark names the landmark stand-in can name (when the image's text shows one). */
val baiduLandmarks = mutableListOf("故宫", "天安门", "长城", "外滩", "东方明珠", "西湖", "黄鹤楼", "Eiffel Tower", "Big Ben")

/** business_license field -> the labels printed on a licence, longest first within a field. */
private val licenceLabels = linkedMapOf(
    "社会信用代码" to listOf("统一社会信用代码", "社会信用代码"), "单位名称" to listOf("名称"), "类型" to listOf("类型"),
    "法人" to listOf("法定代表人", "负责人", "经营者", "法人"), "组成形式" to listOf("组成形式"), "经营范围" to listOf("经营范围"),
    "注册资本" to listOf("注册资本"), "成立日期" to listOf("成立日期", "注册日期"), "有效期" to listOf("营业期限", "有效期"),
    "地址" to listOf("住所", "经营场所", "地址"), "证件编号" to listOf("证照编号", "注册号", "证件编号"), "核准日期" to listOf("核准日期")
)

private fun json(vararg pairs: Pair<String, Any?>) = StubResponse(gson.toJson(mapOf(*pairs)))
private fun logId() = System.nanoTime() and 0xffffffffffffL
private fun error(code: Int, msg: String) = json("log_id" to logId(), "error_code" to code, "error_msg" to msg)

private val cjkGap = Regex("(?<=[\\u3000-\\u9fff\\uff00-\\uffef])\\s+(?=[\\u3000-\\u9fff\\uff00-\\uffef])")

/** Tesseract's lines of an image file (spaces it puts between Chinese characters removed) and its mean word confidence. */
private fun tesseract(f: File): Pair<List<String>, Double> {
    val p = ProcessBuilder("tesseract", f.path, "stdout", "-l", "chi_sim+eng", "tsv").redirectError(ProcessBuilder.Redirect.DISCARD).start()
    val rows = p.inputStream.bufferedReader().readLines().drop(1).map { it.split('\t') }.filter { it.size >= 12 && it[0] == "5" && it[11].isNotBlank() }
    if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) error("tesseract failed")
    val lines = rows.groupBy { it.subList(1, 5) }.values.map { ws -> ws.joinToString(" ") { it[11] }.replace(cjkGap, "").trim() }
    return lines.filter { it.isNotEmpty() } to (rows.map { it[10].toDouble() }.average().takeIf { !it.isNaN() } ?: 0.0)
}

/**
 * The recognised lines of an image and its direction (Baidu's 0..3 = turned anticlockwise by 0/90/180/270 degrees).
 * With detectDirection a weakly read image is also read turned back each way, and the best reading wins.
 */
fun tesseractLines(image: ByteArray, detectDirection: Boolean = false): Pair<List<String>, Int> {
    val f = File.createTempFile("baidu", ".img")
    try {
        f.writeBytes(image)
        var best = tesseract(f) to 0
        if (detectDirection && best.first.second < 70) {
            val src = ImageIO.read(f) ?: return best.first.first to 0
            for (d in 1..3) {
                // the page was turned anticlockwise by d quarters: turn it clockwise back
                val w = if (d == 2) src.width else src.height
                val h = if (d == 2) src.height else src.width
                val out = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
                val g = out.createGraphics()
                g.transform(AffineTransform().apply { translate(w / 2.0, h / 2.0); quadrantRotate(d); translate(-src.width / 2.0, -src.height / 2.0) })
                g.drawImage(src, 0, 0, null); g.dispose()
                val t = File.createTempFile("baidu", ".png").also { ImageIO.write(out, "png", it) }
                val r = try { tesseract(t) } finally { t.delete() }
                if (r.second > best.first.second) best = r to d
            }
        }
        return best.first.first to best.second
    } finally {
        f.delete()
    }
}

/** Runs block on the request's image when its access_token is valid, else answers Baidu's error. */
private fun withImage(req: StubRequest, block: (List<String>, Int) -> StubResponse): StubResponse {
    val token = req.query["access_token"] ?: req.form["access_token"]
    // A token stays accepted here for as long as the server runs; Baidu's lapse after the
    // expires_in it hands out (2592000 s, 30 days).
    if (token == null || token !in baiduTokens) return error(110, "Access token invalid or no longer valid")
    val b64 = req.form["image"]?.takeIf { it.isNotEmpty() } ?: return error(216101, "param image not exist")
    val bytes = runCatching { Base64.getMimeDecoder().decode(b64) }.getOrNull() ?: return error(216201, "image format error")
    val read = runCatching { tesseractLines(bytes, req.form["detect_direction"] == "true") }.getOrElse { return error(282000, "internal error: ${it.message}") }
    return block(read.first, read.second)
}

/** Licence fields found in lines: "label value" or "label：value". */
fun licenceFields(lines: List<String>): Map<String, String> {
    val found = LinkedHashMap<String, String>()
    for (line in lines) {
        val hit = licenceLabels.flatMap { (k, ls) -> ls.map { k to it } }.filter { line.startsWith(it.second) }.maxByOrNull { it.second.length } ?: continue
        val value = line.substring(hit.second.length).trimStart(':', '：', ' ').trim()
        if (value.isNotEmpty() && hit.first !in found) found[hit.first] = value
    }
    return found
}

fun installBaiduRoutes() {
    val r = StubServer.routes
    r["oauth/2.0/token"] = { req ->
        val p = req.query + req.form
        when {
            p["grant_type"] != "client_credentials" ->
                StubResponse(gson.toJson(mapOf("error" to "unsupported_grant_type", "error_description" to "The authorization grant type is not supported")), 400)
            p["client_id"] != System.getProperty("baidu.ak", "local-ak") || p["client_secret"] != System.getProperty("baidu.sk", "local-sk") ->
                StubResponse(gson.toJson(mapOf("error" to "invalid_client", "error_description" to "unknown client id")), 401)
            else -> {
                val token = "24.${UUID.randomUUID().toString().replace("-", "")}.2592000.${System.currentTimeMillis() / 1000}"
                baiduTokens += token
                json("access_token" to token, "expires_in" to 2592000, "scope" to "public brain_all_scope", "session_key" to "", "session_secret" to "")
            }
        }
    }
    r["rest/2.0/ocr/v1/general_basic"] = { req ->
        withImage(req) { lines, dir ->
            json("log_id" to logId(), "direction" to (if (req.form["detect_direction"] == "true") dir else null),
                "words_result_num" to lines.size, "words_result" to lines.map { mapOf("words" to it) })
        }
    }
    r["rest/2.0/ocr/v1/business_license"] = { req ->
        withImage(req) { lines, _ ->
            val found = licenceFields(lines)
            if (found.isEmpty()) error(282103, "target recognize error")
            else json("log_id" to logId(), "words_result_num" to licenceLabels.size,
                "words_result" to licenceLabels.keys.associateWith { mapOf("words" to (found[it] ?: "无")) })
        }
    }
    r["rest/2.0/image-classify/v1/landmark"] = { req ->
        withImage(req) { lines, _ ->
            val text = lines.joinToString(" ")
            json("log_id" to logId(), "result" to mapOf("landmark" to (baiduLandmarks.firstOrNull { text.contains(it, ignoreCase = true) } ?: "")))
        }
    }
}
