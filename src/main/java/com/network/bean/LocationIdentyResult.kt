package com.network.bean

import java.io.Serializable

/**
 * Serializable because LocationIdentyResponse, which holds it, is Serializable.
 */
class LocationIdentyResult(var landmark: String? = null) : Serializable
