package com.data.bean

/** One server config entry; configValue holds JSON (e.g. VersionInfo), status 1 means on. */
data class ConfigResponse(var configKey: String? = null, var configValue: String? = null, var status: Int = 0)
