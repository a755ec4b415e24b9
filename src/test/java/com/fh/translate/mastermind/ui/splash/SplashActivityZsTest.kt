package com.fh.translate.mastermind.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import ads.init.SdkInitState
import org.robolectric.RuntimeEnvironment
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateMmkvUtils
import com.app.notification.NotificationService
import com.common.util.ChannelUtils
import com.common.utils.PrefsStore
import com.fh.translate.mastermind.R
import com.home.ui.MainActivity
import com.storage.prefs.AgreementPrefs
import com.stub.server.StubResponse
import com.stub.server.StubServer
import com.stub.server.installBackendRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import testkit.idle

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")

    @Before
    fun setUp() {
        // Called again in agreementUrlsAreFetchedAndStoredByType only for the base URL it returns,
        // so the stub is expected to be ready before any launch.
        StubServer.start()
        installBackendRoutes()
        // Cleared before each test so a true value can only come from that test's own launch.
        SdkInitState.initialized = false
    }

    /**
     * Moves the main looper's virtual clock, so delayed posts and timeouts fire at once without
     * real waiting.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun launch(): ActivityController<SplashActivityZs> =
        Robolectric.buildActivity(SplashActivityZs::class.java).setup().also { idle() }

    /**
     * getLatestDialog keeps returning a dialog after it is dismissed, so only a showing one counts
     * as the consent dialog.
     */
    private fun consentDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Sets consent in both stores the first-launch test checks after Agree, so launches behave as
     * a second start.
     */
    private fun consented() {
        AgreementPrefs.saveAgreement(true)
        BasisTask.setAgree(true)
    }

    /** Runs [block] with the app's channel (its UMENG_CHANNEL meta-data) set to [channel]. */
    private fun withChannel(channel: String, block: () -> Unit) {
        // ChannelUtils caches the channel in this private field; it is cleared before and after so
        // the new meta-data is read and later tests do not keep this channel.
        val cache = ChannelUtils::class.java.getDeclaredField("channel").apply { isAccessible = true }
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("UMENG_CHANNEL", channel) }
        cache.set(ChannelUtils, null)
        try {
            block()
        } finally {
            cache.set(ChannelUtils, null)
        }
    }

    /** The activities the splash started, in order (consumes them). */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    @Test
    fun launcherStartsSplashWithItsLayout() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single() also fails if the manifest declares more than one launcher activity.
        val info = context.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        assertEquals(SplashActivityZs::class.java.name, info.name)

        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launch).setup().get()
        assertNotNull(activity.findViewById(R.id.splash_container))
    }

    @Test
    fun firstLaunchAgreeSavesConsentStartsSdkAndGoesHome() {
        val splash = launch().get()
        val dialog = consentDialog()!!
        // Nothing may start while the consent dialog waits for an answer.
        assertTrue(started().isEmpty())
        dialog.findViewById<android.view.View>(R.id.incle_ufcjcg).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(AgreementPrefs.isAgree())
        assertTrue(BasisTask.exeTaskEventResultBoolen(null, 5))
        assertTrue(SdkInitState.initialized)
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        assertEquals(listOf(MainActivity::class.java.name), started())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun declineClosesTheAppWithoutConsent() {
        val splash = launch().get()
        consentDialog()!!.findViewById<android.view.View>(R.id.vverj_snzmn).performClick()
        idle()
        // 15 s of virtual time lets any delayed step run, proving nothing starts after Decline.
        advance(15000)
        assertTrue(splash.isFinishing)
        assertFalse(AgreementPrefs.isAgree())
        assertFalse(BasisTask.exeTaskEventResultBoolen(null, 5))
        assertTrue(started().isEmpty())
    }

    @Test
    fun secondLaunchSkipsTheDialog() {
        consented()
        val splash = launch().get()
        assertNull(consentDialog())
        assertEquals(listOf(MainActivity::class.java.name), started())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun agreementUrlsAreFetchedAndStoredByType() {
        launch()
        val deadline = System.currentTimeMillis() + 5000
        // The fetch runs off the main thread, so this polls with real sleeps; after 5 s it stops
        // and the assertions report whatever was stored.
        while (keys.any { PrefsStore.getString(it).isEmpty() } && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        val host = StubServer.start()
        assertEquals(listOf("privacy", "user", "sdk_list", "detailed_list").map { "${host}protocol/$it.html" }, keys.map(PrefsStore::getString))
        assertTrue(StubServer.log.any { it.endsWith("protocol/config/getConfig.json") })
    }

    @Test
    fun backendErrorKeepsTheStoredUrls() {
        keys.forEach { PrefsStore[it] = "old-$it" }
        // The error body still carries a data entry, so the stored URLs must survive because of
        // the code, not an empty list.
        StubServer.routes["ntyyap/agmbrv/protocol/config/getConfig.json"] = {
            StubResponse("""{"code":500,"message":"down","data":[{"protocolType":1,"protocolUrl":"bad"}]}""")
        }
        val n = StubServer.log.size
        launch()
        val deadline = System.currentTimeMillis() + 5000
        // Waits until the request reaches the stub; the extra 200 ms and idle let its response be
        // handled before checking nothing changed.
        while (StubServer.log.size == n && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        Thread.sleep(200); idle()
        assertEquals(keys.map { "old-$it" }, keys.map(PrefsStore::getString))
    }

    @Test
    fun baiduChannelStoresItsFixedUrlsWithoutAsking() {
        withChannel("baidu") {
            val n = StubServer.log.size
            launch()
            // These URLs are checked straight after launch with no waiting, so this channel stores
            // them during startup.
            assertTrue(keys.all { PrefsStore.getString(it).startsWith("https://h5.protocol-host.example/protocol-config/zdxfy/") })
            // Four distinct values: one URL for each agreement key.
            assertEquals(4, keys.map(PrefsStore::getString).toSet().size)
            // Gives a late request time to show up in the log before checking none was sent.
            Thread.sleep(300); idle()
            assertTrue(StubServer.log.drop(n).none { it.contains("protocol/config") })
        }
    }

    @Test
    fun lmChannelGoesHomeOnlyAfterConsent() {
        withChannel("testlm") {
            // Ad switch off: the config's 2 s fallback runs while the consent dialog is open.
            PlateMmkvUtils.set("basis_total_w", false)
            launch()
            advance(3000)
            assertNotNull(consentDialog())
            assertTrue(started().isEmpty())
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
            consentDialog()!!.findViewById<android.view.View>(R.id.incle_ufcjcg).performClick()
            advance(6000)
            assertEquals(listOf(MainActivity::class.java.name), started())
        }
    }

    @Test
    fun splashGoesHomeOnceAfterTheAdOrTheFallbackAndBlocksBack() {
        consented()
        val splash = launch().get()
        assertEquals(listOf(MainActivity::class.java.name), started())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "clearactivity_action" })
        // 25 s of virtual time covers the ad or fallback path; the home screen must not be started
        // a second time.
        advance(25000)
        assertTrue(started().isEmpty())
        assertTrue(splash.isFinishing)

        // Ad switch off: no splash ad, home after the 2 s fallback, and Back does not leave meanwhile.
        PlateMmkvUtils.set("basis_total_w", false)
        val second = launch().get()
        // A full Back press, down then up, sent while the splash waits.
        second.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        second.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // 1.9 s and then 0.2 s bracket the 2 s fallback: nothing at 1.9 s, home at 2.1 s.
        advance(1900)
        assertFalse(second.isFinishing)
        assertTrue(started().isEmpty())
        advance(200)
        assertEquals(listOf(MainActivity::class.java.name), started())
        assertTrue(second.isFinishing)
    }
}
