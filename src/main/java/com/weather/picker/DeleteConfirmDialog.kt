/*
 * Centered confirmation dialog at 80% width with no enter or exit animation. One button only
 * closes it; the other calls the listener's delete and then closes it. init also passes a frame
 * container to loadNative.
 */
package com.weather.picker

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.app.dialog.BaseCenterDialog
import com.fh.translate.mastermind.R
import com.common.ext.loadNative

/**
 * 删除确认
 */
class DeleteConfirmDialog(activity: Activity) : BaseCenterDialog(activity) {
    /**
     * Kept so that init can call loadNative on the activity.
     */
    private val activity = activity
    var lisenter: OnSelectClickListence? = null

    override fun init() {

        findViewById<TextView>(R.id.vverj_snzmn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.egec_otssd_kzezz).setOnClickListener {
            // The listener is optional; with none set, confirming only dismisses.
            lisenter?.delete()
            dismiss()
        }
        activity.loadNative(findViewById<FrameLayout>(R.id.wtjvhp_jqnvsrm_vtnahn), 1)
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    override fun getContentViewId(): Int {
        return R.layout.txsydp_wqhligu
    }


    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnSelectClickListence {
        fun delete()
    }

    override fun setEnterAnim() = null

    override fun setExitAnim() = null
}
