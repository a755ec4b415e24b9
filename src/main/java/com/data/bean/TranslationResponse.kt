package com.data.bean

/** `data` of Baidu picture translation (paste=1): the translated picture as Base64 JPEG. */
class TranslationResponse(private val pasteImg: String? = null) {
    /**
     * Base64 text, not bytes; null when the answer has no pasteImg.
     */
    fun getPasteImg(): String? = pasteImg
}
