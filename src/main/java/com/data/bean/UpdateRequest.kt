package com.data.bean

/**
 * Body for the version-config lookup; configKey selects the returned entry.
 */
class UpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
