package com.tools.utils

import android.app.Activity
import android.app.AppOpsManager
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

/** Vendor permission screens and checks (overlay, MIUI/vivo lock-screen and background start, battery, wallpaper). */
object PermissionUtils {
    /**
     * MIUI app-op codes, read through reflection in miuiOp.
     */
    private const val MIUI_OP_SHOW_WHEN_LOCKED = 10020
    private const val MIUI_OP_BACKGROUND_START = 10021
    private const val VIVO_PROVIDER = "content://com.vivo.permissionmanager.provider.permission/"

    fun requestFloatPermission(activity: Activity) {
        // Goes through start, so a missing settings screen falls back to app details.
        start(activity, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
    }

    fun checkFloatPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    fun goMiMainager(activity: Activity) {
        // The MIUI editor takes the package from extra_pkgname; elsewhere start falls back to app
        // details.
        start(activity, Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", activity.packageName))
    }

    fun goVivoMainager(activity: Activity) {
        // Explicit vivo component; where it is absent, start falls back to app details.
        start(activity, Intent().putExtra("packagename", activity.packageName).setComponent(
            ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")))
    }

    /** Opens [intent], or the app's details page when no screen handles it. */
    private fun start(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            // A second failure is swallowed, so the call returns quietly when neither screen
            // opens.
            try {
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
            } catch (ignored: Exception) {
            }
        }
    }

    /** True when this app's live wallpaper is the current one. */
    fun isWallpaperSet(context: Context): Boolean =
        WallpaperManager.getInstance(context).wallpaperInfo?.packageName == context.packageName

    fun isIgnoringBatteryOptimizations(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)

    fun canShowLockView(context: Context) = miuiOp(context, MIUI_OP_SHOW_WHEN_LOCKED)

    fun canBackgroundStart(context: Context) = miuiOp(context, MIUI_OP_BACKGROUND_START)

    // MIUI keeps these switches as hidden app ops; false when the op can't be read.
    private fun miuiOp(context: Context, op: Int): Boolean = try {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow(int, int, String) is hidden from the SDK, so it is looked up by
        // reflection; if missing, the result is false.
        val m = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
        // Only MODE_ALLOWED counts; ignored, errored or default modes all read as denied.
        m.invoke(ops, op, android.os.Process.myUid(), context.packageName) as Int == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        false
    }

    /** vivo overlay permission: 0 granted, 1 denied. */
    fun getFloatPermissionStatus(context: Context): Int =
        vivoState(context, "float_window_apps", "currentmode") ?: if (checkFloatPermission(context)) 0 else 1

    /** vivo lock-screen display: 0 granted, 1 denied. */
    fun getVivoLockStatus(context: Context): Int = vivoState(context, "control_locked_screen_action") ?: 1

    /** vivo background activity start: 0 granted, 1 denied. */
    fun getvivoBgStartActivityPermissionStatus(context: Context): Int = vivoState(context, "start_bg_activity") ?: 1

    // Reads this package's state column from the vivo permission provider; null off vivo.
    private fun vivoState(context: Context, table: String, column: String = "currentstate"): Int? = try {
        // Filters rows by package name; no row or no such column gives null, and callers use their
        // fallback.
        context.contentResolver.query(Uri.parse(VIVO_PROVIDER + table), null, "pkgname = ?", arrayOf(context.packageName), null)
            ?.use { c -> if (c.moveToFirst()) c.getInt(c.getColumnIndexOrThrow(column)) else null }
    } catch (e: Exception) {
        null
    }
}
