package com.data.bean

/** Agreement page: protocolType 1 privacy, 2 user, 7 SDK list, 8 personal-info list. */
data class ProtocolItem(val protocolType: Int? = null, val protocolUrl: String? = null)
