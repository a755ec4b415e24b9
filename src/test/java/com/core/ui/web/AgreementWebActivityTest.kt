package com.core.ui.web

import android.content.Intent
import android.webkit.WebView
import com.common.utils.PrefsStore
import com.fh.translate.mastermind.R
import com.stub.server.StubResponse
import com.stub.server.StubServer
import com.stub.server.backendProtocols
import com.stub.server.installBackendRoutes
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
class AgreementWebActivityTest {
    private lateinit var base: String
    private val config = "ntyyap/agmbrv/protocol/config/getConfig.json"
    private val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")

    @Before fun setUp() { base = StubServer.start(); installBackendRoutes() }

    private fun show(key: String, type: Int): String? {
        val app = RuntimeEnvironment.getApplication()
        val a = Robolectric.buildActivity(AgreementWebActivity::class.java,
            Intent(app, AgreementWebActivity::class.java).putExtra("url", key).putExtra("title", "t").putExtra("type", type)).setup().get()
        // Polls the WebView's last loaded URL, which stays null until the page is asked to load.
        return waitFor { shadowOf(a.findViewById<WebView>(R.id.qeihle_spcipi_itsrl)).lastLoadedUrl }
    }

    /**
     * Counts config fetches by matching this path in the stub server's request log.
     */
    private fun fetches() = StubServer.log.count { config in it }

    @Test fun keysGetTheUrlOfTheirProtocolTypeOnly() {
        // Adds an entry keyed 3 with value "other". It is removed in finally so other tests see
        // the usual protocols.
        backendProtocols[3] = "other"
        try {
            // All four keys are cleared, so every stored value checked below comes from this one
            // fetch.
            keys.forEach { PrefsStore[it] = null }
            show("sdk_list_agreement", 0)
            assertEquals(listOf("privacy", "user", "sdk_list", "detailed_list").map { base + "protocol/$it.html" },
                keys.map { PrefsStore.getString(it) })
        } finally {
            backendProtocols.remove(3)
        }
    }

    @Test fun modeOneUsesTheStoredUrlAndFetchesOnlyWhenNoneIsStored() {
        PrefsStore["user_agreement"] = base + "protocol/kept.html"
        // Baseline count. A stored URL must be shown without a new fetch, and an empty key costs
        // exactly one.
        var n = fetches()
        assertEquals(base + "protocol/kept.html", show("user_agreement", 1))
        assertEquals(n, fetches())
        PrefsStore["privacy_agreement"] = null
        assertEquals(base + "protocol/privacy.html", show("privacy_agreement", 1))
        assertEquals(n + 1, fetches())
    }

    @Test fun failedFetchWithNothingStoredShowsTheErrorPage() {
        val ok = StubServer.routes.getValue(config)
        // Config answers 500 for this test only. The original route is put back in finally.
        StubServer.routes[config] = { StubResponse("""{"code":500,"message":"down"}""", 500) }
        try {
            PrefsStore["detailed_list_agreement"] = null
            assertEquals("https://error/", show("detailed_list_agreement", 0))
        } finally {
            StubServer.routes[config] = ok
        }
    }
}
