package com.app.ui.activity

import android.app.Activity
import android.app.WallpaperInfo
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.app.notification.NotificationService
import com.fh.translate.mastermind.R
import com.stub.server.StubServer
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testkit.idle
import testkit.open
import testkit.started
import testkit.WallpaperShadow
import testkit.tap

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallpaperShadow::class])
class PermissionGuideActivityTest {
    /**
     * The live wallpaper from an earlier test is cleared.
     */
    @Before fun setUp() { StubServer.start(); WallpaperShadow.info = null }

    private fun openGuide(): PermissionGuideActivity {
        // Without consent the guide row is hidden, and it only appears once consent is given.
        BasisTask.setAgree(false)
        assertEquals(View.GONE, openSettings().findViewById<View>(R.id.nzdhfmh_fpfkdjm_qfbp).visibility)
        BasisTask.setAgree(true)
        val s = openSettings()
        s.tap(R.id.nzdhfmh_fpfkdjm_qfbp)
        return open(s, PermissionGuideActivity::class.java)
    }

    private fun Activity.status(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun rowsOpenTheirSettingsScreensAndShowState() {
        val g = openGuide()
        assertEquals("4", g.status(R.id.tv_item_count))
        val sent = ArrayList<Intent>()
        for ((row, status, action) in listOf(
            Triple(R.id.ll_notification, R.id.tv_notification_status, "android.settings.APP_NOTIFICATION_SETTINGS"),
            Triple(R.id.ll_float_window, R.id.tv_float_window_status, Settings.ACTION_MANAGE_OVERLAY_PERMISSION),
            Triple(R.id.ll_usage_access, R.id.tv_usage_access_status, Settings.ACTION_USAGE_ACCESS_SETTINGS))) {
            // Every row starts unfixed, with one of the two prompt labels.
            assertTrue(g.status(status) in setOf("去修复", "去开启"))
            g.tap(row)
            val i = shadowOf(g).nextStartedActivity.also { sent += it }
            assertEquals(action, i.action)
            // 500 ms after the settings screen opens, the result guide screen is started on top of
            // it.
            idle(500)
            started(g, ResultGuideActivity::class.java)
        }
        // Back from the notification screen once the resident notification's channel exists.
        Robolectric.buildService(NotificationService::class.java).create().startCommand(0, 1)
        // The first intent sent was the notification one, so its result refreshes that row.
        shadowOf(g).receiveResult(sent.first(), Activity.RESULT_OK, null)
        assertEquals("已修复", g.status(R.id.tv_notification_status))
        assertEquals("去开启", g.status(R.id.tv_battery_whitelist_status))
        g.tap(R.id.ll_battery_whitelist)
        val battery = shadowOf(g).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        assertEquals("package:" + g.packageName, battery.dataString)
        // Battery optimization is ignored before the result arrives, so the refresh reads it as
        // granted and disables the row.
        shadowOf(g.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(g.packageName, true)
        shadowOf(g).receiveResult(battery, Activity.RESULT_OK, null)
        assertEquals("已开启", g.status(R.id.tv_battery_whitelist_status))
        assertFalse(g.findViewById<View>(R.id.ll_battery_whitelist).isEnabled)
    }

    @Test fun wallpaperResultComesBackAsTheEvent() {
        val g = openGuide()
        assertEquals("去设置", g.status(R.id.tv_wallpaper_status))
        // The system now has this app's live wallpaper; only the event tells the screen.
        val info = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
            .let { u -> u.javaClass.getMethod("allocateInstance", Class::class.java).invoke(u, WallpaperInfo::class.java) }
        // Its service info gets this app's package, so the info reads as this app's own live
        // wallpaper.
        WallpaperInfo::class.java.getDeclaredField("mService").apply { isAccessible = true }
            .set(info, ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = g.packageName } })
        WallpaperShadow.info = info as WallpaperInfo
        g.tap(R.id.ll_wallpaper)
        assertEquals("已设置", g.status(R.id.tv_wallpaper_status))
        assertFalse(g.findViewById<View>(R.id.ll_wallpaper).isEnabled)
    }
}
