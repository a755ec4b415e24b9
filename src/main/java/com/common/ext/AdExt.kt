package com.common.ext

import android.app.Activity
import android.view.ViewGroup
import app.ad.request.AdRequester
import com.androidx.basis.BasisTask
import com.androidx.provider.callback.ResourceCallback

/*
 * The app's ad calls. Each asks AdRequester for the ad position's entry (by its BasisTask id),
 * which hands it to the handler for its type; the waiting action runs once, after the ad's close
 * or error, or at once when ads are off or there is no such position.
 */

private fun Activity.requestAd(pid: String, container: ViewGroup?, type: Int, onDone: (() -> Unit)?) {
    val entry = BasisTask.getBasisEntryByPID(BasisTask.decryption(pid))
    if (entry == null || isFinishing || !BasisTask.isTotalWOnoff() || !BasisTask.isInsideLOnoff()) {
        onDone?.invoke()
        return
    }
    val builder = AdRequester.Builder(this, entry)
    builder.container = container
    builder.position = type
    builder.callback = object : ResourceCallback {
        private var done = false

        override fun onShow() {}

        override fun onClose() = finish()

        override fun onError() = finish()

        private fun finish() {
            if (done) return
            done = true
            onDone?.invoke()
        }
    }
    AdRequester(builder).requestAd()
}

/** Interstitial, then [onDone]. */
fun Activity.loadInter(onDone: (() -> Unit)? = null) = requestAd(BasisTask.BASIS_ONE, null, 0, onDone)

@JvmName("loadInterFor")
fun loadInter(activity: Activity, onDone: () -> Unit) = activity.loadInter(onDone)

/** Full-screen video, then [onDone]. */
fun Activity.loadFull(onDone: () -> Unit) = requestAd(BasisTask.BASIS_TWO, null, 0, onDone)

@JvmName("loadFullFor")
fun loadFull(activity: Activity, onDone: () -> Unit) = activity.loadFull(onDone)

/** Native ad into [container]; type 1 is the dialogs' position. */
fun Activity.loadNative(container: ViewGroup, type: Int = 0) =
    requestAd(if (type == 1) BasisTask.BASIS_FOUR else BasisTask.BASIS_THREE, container, type, null)

@JvmName("loadNativeFor")
fun loadNative(activity: Activity, container: ViewGroup, type: Int = 0) = activity.loadNative(container, type)
