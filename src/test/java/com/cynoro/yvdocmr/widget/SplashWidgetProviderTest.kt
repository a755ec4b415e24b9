package com.cynoro.yvdocmr.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import com.fh.translate.mastermind.R
import com.fh.translate.mastermind.ui.splash.SplashActivityZs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SplashWidgetProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val mgr = AppWidgetManager.getInstance(app)
    /**
     * The provider sets this flag when a widget is enabled and clears it on disable.
     */
    private fun isCreateWg() = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("isCreateWg", false)

    /** The launcher side: collects what the provider pushes with updateAppWidget(ComponentName, views). */
    private fun launcherHost(): MutableMap<ComponentName, RemoteViews> {
        val pushed = mutableMapOf<ComponentName, RemoteViews>()
        // The hidden service interface is loaded by name. The proxy records
        // updateAppWidgetProvider calls and returns null for everything else.
        val service = Class.forName("com.android.internal.appwidget.IAppWidgetService")
        val proxy = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, m, args ->
            if (m.name == "updateAppWidgetProvider") pushed[args[0] as ComponentName] = args[1] as RemoteViews
            null
        }
        // Swaps the manager's service field by reflection, so pushed views land in the map.
        AppWidgetManager::class.java.getDeclaredField("mService").apply { isAccessible = true }.set(mgr, proxy)
        return pushed
    }

    @Test
    fun addedWidgetShowsViewOpeningSplashAndRecordsEnabled() {
        val pushed = launcherHost()
        assertFalse(isCreateWg())
        shadowOf(mgr).createWidget(SplashWidgetProvider::class.java, R.layout.aypu_srygx)
        assertTrue(isCreateWg())
        val views = pushed[ComponentName(app, SplashWidgetProvider::class.java)]!!
        assertEquals(R.layout.aypu_srygx, views.layoutId)
        views.apply(app, FrameLayout(app)).findViewById<View>(R.id.djhkut_yttfdu_bpmre).performClick()
        assertEquals(SplashActivityZs::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        // The disable broadcast must reset the flag.
        SplashWidgetProvider().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        assertFalse(isCreateWg())
    }

    @Test
    fun pinRequestReportsLauncherAnswerAndHearsTheResult() {
        shadowOf(mgr).setRequestPinAppWidgetSupported(false)
        assertFalse(showApWidget(app))
        shadowOf(mgr).setRequestPinAppWidgetSupported(true)
        assertTrue(showApWidget(app))
        // the launcher pinned it: the callback broadcast arrives once
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("小组件添加成功", ShadowToast.getTextOfLatestToast())
        // After the callback the receiver reference is cleared and no such receiver stays
        // registered.
        assertNull(createWpReceiver)
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is AppWgBroadcastReceiver })
    }
}
