package com.model.bean

import com.data.bean.WordsResultBean

/** Baidu general_basic answer. */
class SupScanBean(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var words_result: List<WordsResultBean>? = null
)
