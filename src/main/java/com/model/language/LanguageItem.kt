package com.model.language

/** A language on the wheel: display name and Baidu language code. */
data class LanguageItem(val content: String, val lable: String)
