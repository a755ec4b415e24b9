package com.common.utils

import android.os.Build
import java.util.UUID

object DeviceUtils {
    /**
     * Empty string when the build reports no manufacturer.
     */
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    /** A random id made on first use and kept in the prefs, so it stays the same for this install. */
    fun getUniqueDeviceId(): String {
        var id = PrefsStore.getString("device_id")
        // getString gives "" for a missing key, which triggers generating a new id.
        if (id.isEmpty()) {
            // A random UUID with its dashes removed: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "")
            PrefsStore["device_id"] = id
        }
        return id
    }
}
