/*
 * A bottom sheet-style dialog with three image buttons: close, edit and delete. Edit and delete
 * forward to an optional OnSelectClickListener set by the caller and then dismiss the dialog. The
 * layout is set and the window is sized in onCreate before initView looks up the buttons.
 */
package com.weather.picker

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.fh.translate.mastermind.R

class DiaryActionDialog(private val activity: Activity) : Dialog(activity, R.style.khivazn_noqjssx) {
    private var mOnSelectClickListener: OnSelectClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lbyrrnw_gcqs)
        // Tapping outside the dialog or pressing back closes it without calling either listener.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        // Full width, height fitted to content, pinned to the bottom.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Must follow setContentView, because the findViewById calls need the inflated layout.
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ozhk_sbemhca).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.xdoxk_fsnkvch_ssuyp).setOnClickListener {
            // The null check guards the !!; without a listener the button still dismisses the
            // dialog.
            if (mOnSelectClickListener != null) {
                mOnSelectClickListener!!.onEdit()
            }
            dismiss()
        }
        findViewById<ImageView>(R.id.ssvczx_nwdao_bjeh).setOnClickListener {
            if (mOnSelectClickListener != null) {
                mOnSelectClickListener!!.onDelete()
            }
            dismiss()
        }
    }

    fun setOnSelectClickListener(mOnSelectClickListener: OnSelectClickListener?) {
        this.mOnSelectClickListener = mOnSelectClickListener
    }

    interface OnSelectClickListener {
        fun onEdit()
        fun onDelete()
    }
}
