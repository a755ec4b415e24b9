// Stand-in for Baidu picture translation (file/2.0/mt/pictrans/v1). No local package translates pictures, so it
// translates nothing: it answers the picture it was sent with a banner across the top, tinted by the target code and
// labelled "<from> -> <to>", as the Base64 JPEG "pasteImg" (paste=1). The token comes from BaiduRoutes' oauth/2.0/token.
package com.stub.server

import com.google.gson.Gson
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/** Language codes picture translation knows (from may also be "auto"). */
val pictransLanguages = mutableListOf("zh", "en", "jp", "kor", "fra", "spa", "ru", "pt", "de", "it", "dan", "nl", "may",
    "swe", "id", "pl", "rom", "tr", "el", "hu")

/** Fields of each pictrans request served (from, to, v, paste, and image = its size in bytes), in order. */
val pictransRequests = java.util.Collections.synchronizedList(ArrayList<Map<String, String>>())

private val gson = Gson()
private fun answer(code: Int, msg: String, data: Any? = null) =
    StubResponse(gson.toJson(mapOf("error_code" to code.toString(), "error_msg" to msg, "data" to data)))

/** Parts of a multipart/form-data body: name -> bytes. */
private fun multipartParts(req: StubRequest): Map<String, ByteArray> {
    val boundary = Regex("boundary=\"?([^\";]+)").find(req.contentType)?.groupValues?.get(1) ?: return emptyMap()
    val text = String(req.body, Charsets.ISO_8859_1)
    return text.split("--$boundary").mapNotNull { part ->
        val head = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
        val name = Regex("name=\"([^\"]*)\"").find(part.substring(0, head))?.groupValues?.get(1) ?: return@mapNotNull null
        name to part.substring(head + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }.toMap()
}

/** The image with a banner tinted by [to] and labelled "from -> to", as JPEG bytes. */
private fun pictransPaste(image: BufferedImage, from: String, to: String): ByteArray {
    val out = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
    val g = out.createGraphics()
    g.drawImage(image, 0, 0, null)
    val band = maxOf(12, image.height / 6)
    g.color = Color(Color.HSBtoRGB((to.hashCode() and 0xff) / 255f, 0.8f, 0.8f))
    g.fillRect(0, 0, image.width, band)
    g.color = Color.WHITE
    g.font = Font(Font.SANS_SERIF, Font.BOLD, band * 2 / 3)
    runCatching { g.drawString("$from -> $to", band / 4, band * 3 / 4) }
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(out, "jpg", it) }.toByteArray()
}

fun installTranslateRoutes() {
    StubServer.routes["file/2.0/mt/pictrans/v1"] = { req ->
        val parts = multipartParts(req)
        val f = parts.mapValues { (k, v) -> if (k == "image") v.size.toString() else String(v) }
        pictransRequests += f
        val from = f["from"]; val to = f["to"]
        val token = req.query["access_token"]
        val image = parts["image"]?.takeIf { it.isNotEmpty() }?.let { runCatching { ImageIO.read(ByteArrayInputStream(it)) }.getOrNull() }
        when {
            token == null || token !in baiduTokens -> answer(110, "Access token invalid or no longer valid")
            from == null || to == null || (from != "auto" && from !in pictransLanguages) || to !in pictransLanguages ->
                answer(69001, "invalid language: from=$from to=$to")
            f["v"] != "3" -> answer(69001, "invalid v: ${f["v"]}")
            parts["image"].let { it == null || it.isEmpty() } -> answer(69001, "image is empty")
            image == null -> answer(69002, "image format error")
            else -> answer(0, "success", mapOf("from" to from, "to" to to,
                "pasteImg" to if (f["paste"] == "1") Base64.getEncoder().encodeToString(pictransPaste(image, from, to)) else ""))
        }
    }
}
