/*
 * Asks the user to grant a missing permission, with a confirm button that notifies an optional
 * listener and a cancel button that only closes the dialog. init() wires both buttons and loads a
 * native ad into its container, and setPermisstip() swaps the message to match the permission
 * type.
 */
package com.app.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.fh.translate.mastermind.R
import com.common.ext.loadNative

class PermissionQuitDialog(activity: Activity) : BaseCenterDialog(activity) {
    var listener: OnSelectQuitListener? = null
    var activity = activity


    private val contentViewId = R.layout.swrlz_jbonx_azcu

    override fun init() {
        findViewById<TextView>(R.id.uevwayc_lkok)
            .setOnClickListener {
                // sure() is called before dismiss(), so the listener runs while the dialog is
                // still showing.
                if (listener != null) {
                    listener!!.sure()
                }
                dismiss()
            }
        findViewById<TextView>(R.id.okooxl_rpeif)
            .setOnClickListener {
                dismiss()
            }
        activity.loadNative(
            findViewById<FrameLayout>(R.id.tles_akib_wkfww),
            1
        )

    }

    fun setPermisstip(type: Int) {
        // Type 0 is location, 1 is camera and 2 is storage; any other value leaves the message as
        // it was. The ?. skips the update when the lookup returns null.
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.bwgno_onovc)?.setText("该功能需要获取定位权限才可正常使用")
            }
            1 -> {
                findViewById<TextView>(R.id.bwgno_onovc)?.setText("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能")
            }
            2 -> {
                findViewById<TextView>(R.id.bwgno_onovc)?.setText("需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限")
            }
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

}
