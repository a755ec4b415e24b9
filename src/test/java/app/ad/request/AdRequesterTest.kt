package app.ad.request

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.core.banner.BannerHandler
import app.ad.core.interstitial.InterstitialHandler
import app.ad.core.reward.RewardHandler
import ads.reward.RewardAdLoader
import com.androidx.basis.BasisTask
import com.androidx.basis.fore.ent.BasisEntry
import com.app.ui.activity.AccountSettingsActivity
import com.common.ext.loadFull
import com.common.ext.loadInter
import com.core.ui.web.AgreementWebActivity
import com.fh.translate.mastermind.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testkit.Events
import testkit.idle
import testkit.reports

@RunWith(RobolectricTestRunner::class)
class AdRequesterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun clear() { BasisTask.setAgree(true); BasisTask.uploaded.clear() }

    private fun request(act: Activity, entry: BasisEntry, container: ViewGroup? = null, ev: Events = Events()) =
        AdRequester(AdRequester.Builder(act, entry).also { it.container = container; it.callback = ev }).also { it.requestAd() }

    @Test
    fun screenAdsReportAndTheWaitingActionGoesOnOnceAfterTheClose() {
        val act = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()
        idle()
        assertEquals(listOf(0, 1, 4), reports(BasisTask.BASIS_THREE))   // the page's native ad
        // Drains the activities started during setup, so later checks see only new starts.
        while (shadowOf(act).nextStartedActivity != null) Unit

        act.findViewById<TextView>(R.id.nwdgbaj_zixhixh).performClick()
        // The click starts nothing yet. The agreement page opens only after the interstitial
        // closes.
        assertNull(shadowOf(act).nextStartedActivity)                   // waits for the interstitial
        idle()
        assertEquals(listOf(0, 1, 4), reports(BasisTask.BASIS_ONE))
        assertEquals(AgreementWebActivity::class.java.name, shadowOf(act).nextStartedActivity?.component?.className)
        // The agreement page was started exactly once.
        assertNull(shadowOf(act).nextStartedActivity)

        var full = 0
        act.loadFull { full++ }
        // The action waits for the full-screen ad instead of running at once.
        assertEquals(0, full)
        idle()
        assertEquals(1, full)
        assertEquals(listOf(0, 1, 4), reports(BasisTask.BASIS_TWO))

        // offline: the request ends with close then error, and the action runs once, at once
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // An active network with no capabilities reads as offline.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        var inter = 0
        act.loadInter { inter++ }
        // Offline, the action runs synchronously, exactly once.
        assertEquals(1, inter)
        val ev = Events()
        request(act, BasisTask.getBasisEntryByPID(BasisTask.BASIS_ONE)!!, ev = ev)
        // No show: close then error, delivered without idling.
        assertEquals(listOf("close", "error"), ev.list)
    }

    @Test
    fun handlerIsChosenByTypeAndContainer() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val box = FrameLayout(act)
        // Builds an entry of the given type. The pid defaults to "9" followed by the type, keeping
        // report lookups apart.
        fun handler(type: Int, container: ViewGroup?, ev: Events = Events(), pid: String = "9$type") =
            request(act, BasisEntry(pid, "p", "slot$type", type), container, ev).handler?.javaClass
        assertEquals(InterstitialHandler::class.java, handler(2, null))
        assertEquals(InterstitialHandler::class.java, handler(3, null))
        // Type 4 depends on the container: none gives RewardAdLoader, one gives RewardHandler.
        assertEquals(RewardAdLoader::class.java, handler(4, null))
        assertEquals(RewardHandler::class.java, handler(4, box))
        assertEquals(BannerHandler::class.java, handler(5, box))
        for ((type, container) in listOf(2 to box, 9 to null)) {
            val ev = Events()
            // Interstitial types with a container, and unknown type 9, get no handler. Close then
            // error follow at once.
            assertNull(handler(type, container, ev))
            assertEquals(listOf("close", "error"), ev.list)
        }
        // a banner without a container is an error: reported, then close before error
        val ev = Events()
        assertEquals(BannerHandler::class.java, handler(5, null, ev, "nobox"))
        idle()
        assertEquals(listOf("close", "error"), ev.list)
        // Request then error, with no show.
        assertEquals(listOf(0, 2), reports("nobox"))
        assertEquals("no container", BasisTask.uploaded.single { it["bt_pid"] == "nobox" && it["report_type"] == 2 }["msg"])
    }

    @Test
    fun reportsCarryTheirFieldsAndTheShowCounter() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The show counter starts at 4, so the first show reports "5" and the counter is saved.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("dvIntervalCountSumAll", 4).commit()
        val ev = Events()
        val req = request(act, BasisTask.getBasisEntryByPID(BasisTask.BASIS_ONE)!!, ev = ev)
        idle()
        assertEquals(listOf("show", "close"), ev.list)
        val base = mapOf("bt_id" to "blank_1001", "bt_pname" to "position_1001", "bt_pid" to "1001", "source" to "blank")
        // The first three uploads are the request, show and close reports.
        val (rq, show, close) = BasisTask.uploaded
        assertEquals(base + ("report_type" to 0), rq)
        assertEquals(base + mapOf("report_type" to 1, "m_ktnetwork_name" to "blank", "m_ktnetwork_slot_id" to "blank_1001",
            "price" to 0.0, "wz" to "blank", "pig" to "5", "carrier" to "0"), show)
        assertEquals(base + ("report_type" to 4), close)

        // missing show details get their defaults; the counter goes on
        req.reportListener.reportShow("blank", "b", null, "", null, null)
        val d = BasisTask.uploaded.last()
        assertEquals(listOf("未知", "未知", 0.0, "未知", "6"), listOf("m_ktnetwork_name", "m_ktnetwork_slot_id", "price", "wz", "pig").map { d[it] })
        assertEquals(6, app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("dvIntervalCountSumAll", 0))

        // error: the message cut to 50 characters (none: empty), then close before error
        ev.list.clear()
        // 51 characters are cut to 50, dropping the final "z".
        req.reportListener.reportError("blank", "b", "x".repeat(49) + "yz")
        assertEquals("x".repeat(49) + "y", BasisTask.uploaded.last()["msg"])
        assertEquals(2, BasisTask.uploaded.last()["report_type"])
        req.reportListener.reportError("blank", "b", null)
        assertEquals("", BasisTask.uploaded.last()["msg"])
        // Each reportError notifies close then error.
        assertEquals(listOf("close", "error", "close", "error"), ev.list)
    }
}
