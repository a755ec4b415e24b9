package com.app.notification

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.app.base.AppContext
import com.fh.translate.mastermind.R
import com.fh.translate.mastermind.ui.splash.SplashActivityZs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testkit.idle

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(NotificationManager::class.java)

    /** Taps [id] in the notification's custom view and returns the started activity. */
    private fun tap(n: Notification, id: Int): Intent? {
        // The RemoteViews are inflated into a throwaway parent so a click fires their pending
        // intent like a real tap would.
        n.contentView.apply(app, FrameLayout(app)).findViewById<View>(id).performClick()
        return shadowOf(app).nextStartedActivity
    }

    /** Starts the resident service the way the app does (initwork) and marks it running. */
    private fun startResident(): NotificationService {
        (app as AppContext).initwork()
        // initwork must start exactly this service, but Robolectric does not run it, so the
        // service is built from that same intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(NotificationService::class.java.name, started.component?.className)
        val svc = Robolectric.buildService(NotificationService::class.java, started).create().startCommand(0, 1).get()
        val am = app.getSystemService(ActivityManager::class.java)
        // The service is listed as running, because the later checks (initwork, the clear-activity
        // broadcast) go by the running-services list.
        shadowOf(am).setServices(listOf(ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, NotificationService::class.java) }))
        return svc
    }

    @Test
    fun residentNotificationIsForegroundOpensSplashAndUpdateReposts() {
        val svc = startResident()
        assertEquals(109091, shadowOf(svc).lastForegroundNotificationId)
        val n = shadowOf(nm).getNotification(109091)
        assertEquals("ForegroundServiceChannel", n.channelId)
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, nm.getNotificationChannel("ForegroundServiceChannel").importance)
        assertEquals(R.layout.mgkepb_beprebz, n.contentView.layoutId)
        assertEquals(R.layout.mgkepb_beprebz, n.bigContentView.layoutId)
        assertEquals(SplashActivityZs::class.java.name, tap(n, R.id.djhkut_yttfdu_bpmre)?.component?.className)

        // Everything is cancelled first, so the next assertion proves update() posts the
        // notification again.
        nm.cancelAll()
        svc.update()
        assertNotNull(shadowOf(nm).getNotification(109091))
        // running already: initwork starts nothing more
        (app as AppContext).initwork()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun clearActivityBroadcastRepostsOnlyWhileServiceRuns() {
        // a fresh process start (the receiver's single instance is static, kept from earlier tests)
        ClearActivityReceiver::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // onCreate registers the receiver again now that its static instance is null.
        app.onCreate()
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is ClearActivityReceiver })
        val svc = startResident()
        nm.cancelAll()
        // An unrelated action must not repost the notification.
        app.sendBroadcast(Intent("other_action"))
        idle()
        assertNull(shadowOf(nm).getNotification(109091))
        app.sendBroadcast(Intent("clearactivity_action"))
        idle()
        assertNotNull(shadowOf(nm).getNotification(109091))

        // once destroyed, the notification goes and the broadcast finds no service
        svc.onDestroy()
        assertNull(NotificationService.instance)
        // The running list is emptied too, so the broadcast path also finds no service.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(emptyList())
        app.sendBroadcast(Intent("clearactivity_action"))
        idle()
        assertNull(shadowOf(nm).getNotification(109091))
    }

    @Test
    fun bannerIsPostedOpensSplashAndGoesAfterFiveSeconds() {
        NotificationHelper.showNotify(app)
        val n = shadowOf(nm).getNotification(88888)
        assertEquals("hengfu", n.channelId)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("hengfu").importance)
        assertEquals(R.layout.lehny_jpupc, n.contentView.layoutId)
        assertEquals(SplashActivityZs::class.java.name, tap(n, R.id.kktj_oziwbv)?.component?.className)
        // 4999 ms plus 1 ms pins the removal at exactly 5000 ms.
        ShadowLooper.idleMainLooper(4999, TimeUnit.MILLISECONDS)
        assertNotNull(shadowOf(nm).getNotification(88888))
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(nm).getNotification(88888))

        NotificationHelper.showNotify(app)
        // removeNotify cancels at once, without waiting for the timer.
        NotificationHelper.removeNotify()
        assertNull(shadowOf(nm).getNotification(88888))
    }
}
