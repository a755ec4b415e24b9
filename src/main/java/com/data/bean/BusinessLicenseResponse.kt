package com.data.bean

import com.network.bean.ResultsResponse

/** Baidu business_license answer. */
class BusinessLicenseResponse(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var words_result: ResultsResponse? = null
)
