package com.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.fh.translate.mastermind.R
import com.home.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

/** Idles the main looper until [f] gives a value (real network on other threads), 5 s at most. */
fun <T : Any> waitFor(f: () -> T?): T {
    val end = System.nanoTime() + 5_000_000_000L
    while (true) {
        idle()
        f()?.let { return it }
        if (System.nanoTime() > end) fail("timed out")
        Thread.sleep(20)
    }
}

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** A second tap on the same view, past the views' 500 ms double-tap guard. */
fun Activity.tapAgain(id: Int) {
    Thread.sleep(510)
    idle(510)
    tap(id)
}

fun started(a: Activity, cls: Class<*>): Intent =
    shadowOf(a).nextStartedActivity.also { assertEquals(cls.name, it.component?.className) }

fun <T : Activity> open(a: Activity, cls: Class<T>): T = Robolectric.buildActivity(cls, started(a, cls)).setup().get()

lateinit var home: MainActivity

/** From the home's settings button, as the user gets there. */
fun openSettings(): AccountSettingsActivity {
    home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    home.tap(R.id.kpafpmw_bwpmtdg_saouyot)
    return open(home, AccountSettingsActivity::class.java)
}
