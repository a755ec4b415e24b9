package testkit

import android.app.Activity
import android.app.Dialog
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import com.androidx.basis.BasisTask
import com.androidx.provider.callback.ResourceCallback
import com.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.TimeUnit

/** Runs the main looper's due tasks, [ms] on from now. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

/** Idles the main looper until [cond] holds (real network on other threads), [timeoutMs] at most. */
fun waitFor(what: String, timeoutMs: Long = 30_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    // The deadline is checked before each round, so a cond that already holds never fails. The 20
    // ms sleep lets the other threads move, since idle() only runs the main looper.
    while (!cond()) { check(System.currentTimeMillis() < end) { "timed out: $what; requests ${StubServer.log}" }; idle(); Thread.sleep(20) }
}

/** Idles the main looper until [f] gives a value, [timeoutMs] at most. */
fun <T : Any> waitFor(timeoutMs: Long = 30_000, f: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idle()
        // Idles before each read, so work already posted runs before the first look.
        f()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out; requests ${StubServer.log}" }
        Thread.sleep(20)
    }
}

fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); idle() }
fun Dialog.tap(id: Int) { findViewById<View>(id).performClick(); idle() }

/** A second tap on the same view, past the views' 500 ms double-tap guard. */
fun Activity.tapAgain(id: Int) { Thread.sleep(510); idle(510); tap(id) }

/**
 * Takes the intent off the shadow's queue. A second call sees the next start, or null, which fails
 * the assert.
 */
fun started(a: Activity, cls: Class<*>): Intent =
    shadowOf(a).nextStartedActivity.also { assertEquals(cls.name, it.component?.className) }

fun <T : Activity> open(a: Activity, cls: Class<T>): T = Robolectric.buildActivity(cls, started(a, cls)).setup().get()

/** Measures and lays the view out on a 1080x1920 screen. */
fun View.layOut() {
    measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

/** Records the caller's ad events in order. */
class Events : ResourceCallback {
    val list = mutableListOf<String>()
    override fun onShow() { list += "show" }
    override fun onClose() { list += "close" }
    override fun onError() { list += "error" }
    override fun onRewardFinish(rewardType: Int, ecpm: String) { list += "reward $rewardType $ecpm" }
}

/** The report types uploaded for one ad position (0 request, 1 show, 2 error, 4 close). */
fun reports(pid: String) = BasisTask.uploaded.filter { it["bt_pid"] == pid }.map { it["report_type"] }

/** Robolectric 4.18.1's own WallpaperManager shadow needs an API 36 class and fails on SDK 35; this one stands in. */
@Implements(WallpaperManager::class)
class WallpaperShadow {
    @Implementation fun getWallpaperInfo(): WallpaperInfo? = info

    /**
     * Shared by every test and null until one sets it, so a test that sets it should put it back.
     */
    companion object { var info: WallpaperInfo? = null }
}
