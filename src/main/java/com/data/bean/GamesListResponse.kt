package com.data.bean

import com.bktwbvi.bvkxwgkfy.BrainsBean

/** jisuapi brain-teaser page: {status, msg, result: {total, pagenum, pagesize, list}}. */
data class GamesListResponse(val status: Int = 0, val msg: String = "", val result: Result = Result()) {
    /**
     * Paging fields of one answer; list may be null, so check before use.
     */
    data class Result(
        val total: Int = 0,
        val pagenum: Int = 0,
        val pagesize: Int = 0,
        var list: MutableList<BrainsBean>? = null
    )
}
