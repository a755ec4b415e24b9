/*
 * A centred confirmation dialog, 80% of the width, with a cancel button and a confirm button, and
 * a FrameLayout filled by loadNative. The confirm button calls the optional listener's out() and
 * then dismisses the dialog. With no listener set, both buttons only dismiss it.
 */
package com.weather.picker

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.app.dialog.BaseCenterDialog
import com.fh.translate.mastermind.R
import com.common.ext.loadNative

class ConfirmDialog(private val activity: Activity) : BaseCenterDialog(activity) {
    var lisenter: OnSelectClickListence? = null
    override fun init() {
        findViewById<TextView>(R.id.vverj_snzmn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tchkn_daxwlxy).setOnClickListener {
            // The safe call skips out() when no listener was set, but the dismiss still happens.
            lisenter?.out()
            dismiss()
        }

        loadNative(
            activity,
            findViewById<FrameLayout>(R.id.wtjvhp_jqnvsrm_vtnahn),
            1
        )
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    override fun getContentViewId(): Int {
        return R.layout.vjpycad_ozmwuz
    }

    override fun setEnterAnim() = null
    override fun setExitAnim() = null
    override fun setWidthScale(): Float = 0.8f


    interface OnSelectClickListence {
        fun out()
    }
}
