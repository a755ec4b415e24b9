package com.cynoro.yvdocmr.comiccamera

import android.app.Activity
import android.widget.TextView
import com.app.dialog.BaseCenterDialog
import com.fh.translate.mastermind.R

/** "Got it" tip shown when no business-licence fields were recognized. */
class KnowTipDialog(val activity: Activity) : BaseCenterDialog(activity) {
    private var onClickListen: OnClickListen? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_know).setOnClickListener {
            // With a listener set, closing is left to the listener. Without one, the button just
            // closes the dialog.
            if (onClickListen != null) onClickListen!!.onClickConfrim() else dismiss()
        }
    }

    override fun getContentViewId(): Int = R.layout.dialog_know_tip

    /**
     * The dialog is 80% of the screen width.
     */
    override fun setWidthScale(): Float = 0.8f

    /**
     * Returns null for both animations; no custom enter or exit animation is set here.
     */
    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickConfrim()
    }
}
