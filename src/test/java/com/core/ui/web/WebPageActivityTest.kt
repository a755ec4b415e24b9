package com.core.ui.web

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.fh.translate.mastermind.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testkit.tap

@RunWith(RobolectricTestRunner::class)
class WebPageActivityTest {
    @Test fun plainPageShowsItsTitleAndUrl() {
        val app = RuntimeEnvironment.getApplication()
        val w = Robolectric.buildActivity(WebPageActivity::class.java, Intent(app, WebPageActivity::class.java)
            .putExtra("url", "http://127.0.0.1/help.html").putExtra("title", "帮助")).setup().get()
        // Title and URL are taken from the intent extras unchanged.
        assertEquals("帮助", w.findViewById<TextView>(R.id.bbrh_yqoqji).text.toString())
        assertEquals("http://127.0.0.1/help.html", shadowOf(w.findViewById<WebView>(R.id.qeihle_spcipi_itsrl)).lastLoadedUrl)
        // This tap must close the page.
        w.tap(R.id.bhzee_efomr)
        assertTrue(w.isFinishing)
    }
}
