package ads.reward

import android.app.Activity
import android.os.Bundle
import app.ad.request.AdRequester
import app.mimelia.ObjectRegistry
import com.androidx.basis.BasisTask
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testkit.Events
import testkit.idle
import testkit.reports

@RunWith(RobolectricTestRunner::class)
class RewardAdLoaderTest {
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val entry = BasisTask.getBasisEntryByPID(BasisTask.BASIS_ELEVEN)!!
    private val cache = ObjectRegistry.InstanceHolder.instance.store

    @Before
    fun clear() {
        BasisTask.uploaded.clear()
        cache.clear()
    }

    /**
     * Returns the handler the requester picked, cast to RewardAdLoader.
     */
    private fun play(ev: Events, skipCache: Boolean = false) = AdRequester(AdRequester.Builder(act, entry).also {
        it.callback = ev; it.skipCache = skipCache
    }).also { it.requestAd() }.handler as RewardAdLoader

    @Test
    fun rewardIsPaidAfterCloseAndACachedAdIsUsedFirstAndCleared() {
        val ev = Events()
        play(ev)
        idle()
        // The reward is reported only after close.
        assertEquals(listOf("show", "close", "reward 0 0.00"), ev.list)
        // Request, show and close reports, in that order.
        assertEquals(listOf(0, 1, 4), reports(BasisTask.BASIS_ELEVEN))
        val preloaded = cache[entry.mimeLia]                  // the next ad, preloaded after the show
        assertTrue(preloaded is TTRewardVideoAd)

        val ev2 = Events()
        // The cached ad is taken first and removed from the cache.
        val loader = play(ev2, skipCache = true)
        assertSame(preloaded, loader.rewardVideoAd)
        assertNull(cache[entry.mimeLia])
        idle()
        assertEquals(listOf("show", "close", "reward 0 0.00"), ev2.list)
        assertNull(cache[entry.mimeLia])                      // skipCache: no new preload
    }

    /** A ready cached ad with this show eCPM whose show plays [events] on its listener. */
    private fun cachedAd(ecpm: MediationAdEcpmInfo?, events: (TTRewardVideoAd.RewardAdInteractionListener) -> Unit) =
        object : TTRewardVideoAd, MediationRewardManager {
            var l: TTRewardVideoAd.RewardAdInteractionListener? = null
            var shown = 0
            // The fake is its own mediation manager, so getShowEcpm answers for it.
            override fun getMediationManager() = this
            override fun isReady() = true
            override fun getShowEcpm() = ecpm
            override fun destroy() {}
            override fun setRewardAdInteractionListener(listener: TTRewardVideoAd.RewardAdInteractionListener) { l = listener }
            // The scripted events play synchronously, inside the show call.
            override fun showRewardVideoAd(activity: Activity) { shown++; events(l!!) }
        }.also { cache[entry.mimeLia] = it }

    @Test
    fun closedWithoutRewardIsAnError() {
        val ad = cachedAd(MediationAdEcpmInfo("net", "s", "250")) { it.onAdShow(); it.onRewardArrived(false, 0, Bundle()); it.onAdClose() }
        val ev = Events()
        play(ev, skipCache = true)
        // Shown once, with no idling, because a ready cached ad is shown within requestAd().
        assertEquals(1, ad.shown)
        assertEquals(listOf("show", "close", "error"), ev.list)
        // The show eCPM is divided by 100: 250 becomes a price of 2.5.
        assertEquals(2.5, BasisTask.uploaded.single { it["report_type"] == 1 }["price"])   // eCPM 250 cents
    }

    @Test
    fun completedVideoIsPaidEvenWithoutShowEcpm() {
        cachedAd(null) { it.onVideoComplete(); it.onAdClose() }
        val ev = Events()
        play(ev, skipCache = true)
        // The completed video alone pays out. With no eCPM the last field is "0", not "0.00".
        assertEquals("reward 0 0", ev.list.last())
    }
}
