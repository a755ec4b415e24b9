/*
 * Shows a centered dialog that holds a native ad, closes on its close icon, and reports every
 * dismiss() call to an optional listener before the base class closes the dialog. init() either
 * loads the ad into its container or makes the dialog close itself right away.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import com.androidx.basis.BasisTask
import com.fh.translate.mastermind.R
import com.common.ext.loadNative

class NativeAdDialog(mcontext: Activity) : BaseCenterDialog(mcontext) {
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    interface DismissListener {
        fun onDismiss()
    }

    private var mListener: DismissListener? = null

    override fun init() {
        findViewById<ImageView>(R.id.ozhk_sbemhca).setOnClickListener {
            dismiss()
        }
        // The ad is shown only when both switches are on; otherwise the dialog closes at once
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            (mcontext as Activity).loadNative(findViewById<FrameLayout>(R.id.wtjvhp_jqnvsrm_vtnahn))
        } else {
            window?.decorView?.post { dismiss() }  // called from onCreate inside show(): a direct dismiss() is ignored
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.rtntd_uopds_ryeif
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun dismiss() {
        // The listener runs before super.dismiss(), so it also fires on the automatic close when
        // the switches are off, not only when the close icon is tapped.
        mListener?.onDismiss()
        super.dismiss()
    }

    fun setDismissListener(listener: DismissListener) {
        this.mListener = listener
    }
}
