package com.common.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    /**
     * This caches the first result for the rest of the process, including the "official" fallback,
     * so a failed lookup is never retried.
     */
    private var channel: String? = null

    /** Distribution channel from the manifest meta-data UMENG_CHANNEL ("official" when absent). */
    fun getChannel(context: Context): String = channel ?: (try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString()
    } catch (e: Exception) {
        null
    } ?: "official").also { channel = it }
}
