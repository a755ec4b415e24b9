package com.data.bean

/**
 * Token and phone may each be absent; check both for null.
 */
data class UserInfoResponse(val token: String? = null, val phone: String? = null)
