package com.cynoro.yvdocmr.sksjfdlktq

import com.androidx.basis.BasisTask
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.activity.AccountSettingsActivity
import com.common.utils.PrefsStore
import com.core.ui.web.AgreementWebActivity
import com.cynoro.yvdocmr.comiccamera.ComicCameraActivity
import com.fh.translate.mastermind.R
import com.home.ui.MainActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.stub.server.StubResponse
import com.stub.server.StubServer
import com.stub.server.installGamesRoutes
import com.stub.server.teasers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testkit.idle
import testkit.layOut
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
class HomeGamesFragmentTest {
    private val riddles = teasers.map { it.content }
    private lateinit var act: MainActivity
    private lateinit var base: String

    @Before fun up() {
        BasisTask.setAgree(true)
        base = StubServer.start()
        installGamesRoutes()
        StubServer.log.clear()
    }

    /**
     * Some tests set this property. It is cleared so the next test sees the default key.
     */
    @After fun down() { System.clearProperty("jisu.appkey") }

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { act = it }
    private fun asked() = StubServer.log.filter { it.contains("jzw/search") }
    /**
     * Page numbers of every list request in order, read from the pagenum query value.
     */
    private fun pages() = asked().map { Regex("pagenum=(\\d+)").find(it)!!.groupValues[1].toInt() }
    private fun refresh() = act.findViewById<SmartRefreshLayout>(R.id.zngz_tgdn_gayqqy)!!
    private fun items(): List<View> {
        val root = act.window.decorView
        // Lays out the window so the RecyclerView's children are the rows on screen.
        root.layOut()
        val rv = act.findViewById<RecyclerView>(R.id.ahahoq_bzqeadd_ifkuq)!!
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }
    private fun shown() = items().map { it.findViewById<TextView>(R.id.tv_answer_content)!!.text.toString() }
    /**
     * Waits until the rows show exactly the first n riddles in order.
     */
    private fun loaded(n: Int) = waitFor("$n items shown") { shown() == riddles.take(n) }.also { idle() }
    /**
     * An unresolvable host makes the next request fail. failed() restores the stub base and clears
     * toasts.
     */
    private fun offline() = System.setProperty("app.api.host", "http://games.invalid/")
    private fun failed() = waitFor("network toast") { ShadowToast.getTextOfLatestToast() == "请检查网络是否连接!" }
        .also { idle(); System.setProperty("app.api.host", base); ShadowToast.reset() }

    @Test fun keyIsFetchedOnceAndKept() {
        launch(); loaded(5)
        assertEquals("local-appkey", PrefsStore.getString("appkey"))
        // A key changed after the first fetch must not be used, because the stored appkey wins.
        System.setProperty("jisu.appkey", "a-new-key")
        launch(); waitFor("second request") { asked().size == 2 }
        assertTrue(asked().all { it.contains("appkey=local-appkey") })
        assertEquals("local-appkey", PrefsStore.getString("appkey"))
    }

    @Test fun firstPageOfFiveLoads() {
        launch(); loaded(5)
        assertEquals(listOf(1), pages())
        assertTrue(asked()[0].contains("pagesize=5"))
    }

    @Test fun pullUpAppendsTheNextPage() {
        launch(); loaded(5)
        refresh().autoLoadMore(); loaded(10)
        assertEquals(listOf(1, 2), pages())
    }

    @Test fun pullDownReloadsPageOneAfterLoadMore() {
        launch(); loaded(5)
        refresh().autoLoadMore(); loaded(10)
        refresh().autoRefresh(); loaded(5)
        refresh().autoLoadMore(); loaded(10)
        assertEquals(listOf(1, 2, 1, 2), pages())
    }

    /**
     * Pages hold 5, so 5, 10 and then 12 rows means page 3 held only 2. Load-more stops and page 4
     * is never asked.
     */
    @Test fun aShortPageEndsLoadMore() {
        launch(); loaded(5)
        refresh().autoLoadMore(); loaded(10)
        refresh().autoLoadMore(); loaded(12)
        // The sleep gives a page 4 request time to show up in the log if one were sent.
        refresh().autoLoadMore(); idle(); Thread.sleep(200); idle()
        assertEquals(listOf(1, 2, 3), pages())
        refresh().autoRefresh(); loaded(5)
        refresh().autoLoadMore(); loaded(10) // a full page 1 turns load-more back on
    }

    @Test fun answerButtonRevealsThatAnswerAfterTheAd() {
        launch(); loaded(5)
        items()[1].findViewById<View>(R.id.vevv_uwdqz_umxsjv)!!.performClick()
        // The answer stays hidden until the main looper runs.
        assertEquals(View.GONE, items()[1].findViewById<View>(R.id.tv_answer_answer)!!.visibility)
        idle()
        val row = items()
        val answer = row[1].findViewById<TextView>(R.id.tv_answer_answer)!!
        assertEquals(View.VISIBLE, answer.visibility)
        assertEquals("答案：" + teasers[1].answer, answer.text.toString())
        assertEquals(View.GONE, row[1].findViewById<View>(R.id.vevv_uwdqz_umxsjv)!!.visibility)
        // Only the tapped row changes. Row 0's answer stays hidden.
        assertEquals(View.GONE, row[0].findViewById<View>(R.id.tv_answer_answer)!!.visibility)
    }

    @Test fun shortcutsOpenTheirScreensWithTheirExtras() {
        launch(); idle()
        // Clicks a shortcut and returns the next started intent. The !! fails the test if none was
        // started.
        fun open(id: Int) = act.findViewById<View>(id)!!.performClick().let { idle(); shadowOf(act).nextStartedActivity!! }
        open(R.id.nwdgbaj_zixhixh).let {
            assertEquals(AgreementWebActivity::class.java.name, it.component!!.className)
            assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", it.getStringExtra("url"))
            assertEquals(1, it.getIntExtra("type", 0))
        }
        assertEquals(AccountSettingsActivity::class.java.name, open(R.id.kpafpmw_bwpmtdg_saouyot).component!!.className)
        open(R.id.jfjhqln_zuhpfsk_ymeo).let {
            assertEquals(ComicCameraActivity::class.java.name, it.component!!.className)
            assertTrue(it.extras?.isEmpty ?: true)
        }
        open(R.id.mlgkvac_hewm).let {
            assertEquals(ComicCameraActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("contentType", 0))
        }
        // Translation types are 1, 2, 3 in the order of these shortcuts.
        listOf(R.id.okgqpxv_sjiubmb_rnfzp, R.id.vcpqyhx_ylta, R.id.zrnyq_hvnfa).forEachIndexed { i, id ->
            open(id).let {
                assertEquals(ComicCameraActivity::class.java.name, it.component!!.className)
                assertEquals(i + 1, it.getIntExtra("translation_type", 0))
            }
        }
    }

    @Test fun aFailedLoadShowsTheMessageAndKeepsTheList() {
        launch(); loaded(5)
        offline(); refresh().autoRefresh(); failed()
        assertEquals(riddles.take(5), shown())
        System.setProperty("jisu.appkey", "wrong") // the service refuses the key: list kept too
        refresh().autoRefresh(); waitFor("refused") { asked().size == 2 }; Thread.sleep(100); idle()
        assertEquals(riddles.take(5), shown())
    }

    @Test fun aFailedLoadMoreDoesNotSkipAPage() {
        launch(); loaded(5)
        // The offline request never reaches the stub log, and the retry must ask page 2 again.
        offline(); refresh().autoLoadMore(); failed()
        assertEquals(riddles.take(5), shown())
        refresh().autoLoadMore(); loaded(10)
        assertEquals(listOf(1, 2), pages())
        val route = StubServer.routes["jzw/search"]!!      // a page answered with a non-ok message
        // Status 102 is a non-ok answer. The next load-more asks page 3 again, hence 3, 3.
        StubServer.routes["jzw/search"] = { StubResponse("""{"status":102,"msg":"busy","result":{"list":[]}}""") }
        refresh().autoLoadMore(); waitFor("busy") { asked().size == 3 }; Thread.sleep(100); idle()
        StubServer.routes["jzw/search"] = route
        refresh().autoLoadMore(); loaded(12)
        assertEquals(listOf(1, 2, 3, 3), pages())
    }

    @Test fun aFailedRefreshAfterLoadMoreKeepsThePagePosition() {
        launch(); loaded(5)
        refresh().autoLoadMore(); loaded(10)
        // A failed refresh after page 2 keeps ten rows and the page count, so the next load-more
        // asks page 3.
        offline(); refresh().autoRefresh(); failed()
        assertEquals(riddles.take(10), shown())
        refresh().autoLoadMore(); loaded(12)
        assertEquals(listOf(1, 2, 3), pages())
    }

    @Test fun anAnswerArrivingAfterTheScreenClosedIsDropped() {
        val gate = java.util.concurrent.CountDownLatch(1)
        val route = StubServer.routes["jzw/search"]!!
        // The search answer is held until the activity is destroyed.
        StubServer.routes["jzw/search"] = { gate.await(); route(it) }
        var crash: Throwable? = null
        val main = Thread.currentThread()
        val old = main.uncaughtExceptionHandler
        // A main-thread crash from the late answer is captured instead of ending the run.
        main.setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
            waitFor("request sent") { asked().isNotEmpty() }
            ctl.pause().stop().destroy()
            gate.countDown()
            Thread.sleep(300); idle()
        } finally { main.uncaughtExceptionHandler = old }
        assertEquals(null, crash)
    }
}
