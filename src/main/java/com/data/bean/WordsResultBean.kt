package com.data.bean

/** One text block: a recognized line (Baidu words_result item) or a tip with its sub-line. */
class WordsResultBean(var words: String? = null, var tip: String? = null)
