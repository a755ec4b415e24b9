package com.data.bean

import com.network.bean.LocationIdentyResult
import java.io.Serializable

/** Baidu landmark answer: {log_id, result:{landmark}}. */
class LocationIdentyResponse(var log_id: Long = 0, var result: LocationIdentyResult? = null) : Serializable
