package com.data.bean

/** Parsed from ConfigResponse.configValue; mustUpdate 1 forces the update. */
data class VersionInfo(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Int? = null
)
