/*
 * Shows a centred confirmation dialog at 80% of the screen width, with no enter or exit animation,
 * and loads a native ad into its ad container during init. Tapping the confirm text calls the
 * registered listener, if there is one, and then dismisses the dialog, so the listener runs while
 * the dialog is still open.
 */
package com.cynoro.yvdocmr.comiccamera

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.app.dialog.BaseCenterDialog
import com.fh.translate.mastermind.R
import com.common.ext.loadNative

class ConfirmDialog(val activity: Activity) : BaseCenterDialog(activity) {
    private val contentViewId: Int = R.layout.dialog_confirm

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    interface OnClickListen {
        fun onClickConfrim()
    }

    var onClickListen: OnClickListen? = null
    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.fl_native_ad), 1)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (onClickListen != null) onClickListen!!.onClickConfrim()
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
}
