package ads.init

import android.os.Looper
import com.androidx.provider.callback.ClassifyListener
import com.androidx.provider.tools.LuckResult
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testkit.idle

@RunWith(RobolectricTestRunner::class)
class SdkInitCallbackTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Records each answer and whether it came on the main thread. */
    class Waiter : ClassifyListener {
        val answers = mutableListOf<String>()
        // Each answer is tagged with the thread it arrived on.
        private fun on(s: String) { answers += s + if (Looper.myLooper() == Looper.getMainLooper()) "@main" else "@bg" }
        override fun success() = on("ok")
        override fun error(err: String) = on("error $err")
    }

    @Before
    fun reset() {
        // SdkInitState is global, so each test starts uninitialised with an empty queue.
        SdkInitState.initialized = false
        SdkInitState.pendingCallbacks.clear()
    }

    @Test
    fun queuedListenersAreAnsweredOnceOnMainThenLaterOnesAtOnce() {
        val a = Waiter(); val b = Waiter()
        LuckResult.init(app, a)
        LuckResult.init(app, b)
        // Answers are posted, not delivered during init().
        assertTrue(a.answers.isEmpty() && b.answers.isEmpty())
        idle()
        assertEquals(listOf("ok@main"), a.answers)
        assertEquals(listOf("ok@main"), b.answers)
        assertTrue(SdkInitState.initialized && SdkInitState.pendingCallbacks.isEmpty())
        idle()
        val c = Waiter()
        LuckResult.init(app, c)
        // Once initialised, a new listener is answered without idling, and earlier listeners are
        // not answered again.
        assertEquals(listOf("ok@main"), c.answers)
        assertEquals(listOf("ok@main"), a.answers)
    }

    @Test
    fun failureFromAnyThreadAnswersQueuedListenersOnMain() {
        val a = Waiter(); val b = Waiter()
        SdkInitState.pendingCallbacks.addAll(listOf(a, b))
        // Fails on a background thread. The queued answers still arrive on main, and only after
        // idling.
        Thread { SdkInitCallback().fail(3, "boom") }.apply { start(); join() }
        assertTrue(a.answers.isEmpty())
        idle()
        assertEquals(listOf("error boom@main"), a.answers)
        assertEquals(listOf("error boom@main"), b.answers)
        // A failure leaves the state uninitialised.
        assertFalse(SdkInitState.initialized)
        assertTrue(SdkInitState.pendingCallbacks.isEmpty())
    }
}
