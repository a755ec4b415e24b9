package com.common.utils

import com.app.base.AppContext

object AppInfo {
    /**
     * Returns "1.0.0" when versionName is null or the package lookup throws.
     */
    fun getAppVersionName(): String = try {
        val c = AppContext.CONTEXT
        c.packageManager.getPackageInfo(c.packageName, 0).versionName ?: "1.0.0"
    } catch (e: Exception) {
        "1.0.0"
    }
}
