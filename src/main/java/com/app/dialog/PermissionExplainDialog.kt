/*
 * Displays a top-anchored banner explaining why a permission is asked for, with the title, message
 * and icon picked from the code passed in. onCreate() sets up the window, and show() fills in the
 * content once the views exist.
 */
package com.app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.fh.translate.mastermind.R

class PermissionExplainDialog(private val mContext: Context, var code: Int) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sjitq_mmaeq)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        // Full screen width and a height sized to the content; with the gravity set below, the
        // banner sits at the top of the screen.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.TOP)
        window!!.setBackgroundDrawable(ColorDrawable(0))

    }



    override fun show() {
        super.show()
        // The texts are set after super.show() because show() runs onCreate() the first time, and
        // these lookups need the layout that onCreate() sets. Code 1 is camera, 2 is storage and 3
        // is location; any other code leaves the layout's own text and icon.
        when (code) {
            1 -> {
                findViewById<TextView>(R.id.bbrh_yqoqji).setText("相机权限使用说明")
                findViewById<TextView>(R.id.qetgr_alxku_pmdfy).setText("用于拍摄图片和视频，请开启权限，方便您继续使用功能")
                findViewById<ImageView>(R.id.meje_tmkod_hpnq).setImageResource(R.mipmap.hxumb_jatmqjw)
            }
            2 -> {
                findViewById<TextView>(R.id.bbrh_yqoqji).setText("存储权限使用说明")
                findViewById<TextView>(R.id.qetgr_alxku_pmdfy).setText("用于读取和写入相册内容，请开启权限")
                findViewById<ImageView>(R.id.meje_tmkod_hpnq).setImageResource(R.mipmap.gwat_pwuf_zfbxvn)
            }
            3 -> {
                findViewById<TextView>(R.id.bbrh_yqoqji).setText("位置权限使用说明")
                findViewById<TextView>(R.id.qetgr_alxku_pmdfy).setText("用于提供精确的定位导航类服务，请开启权限")
                findViewById<ImageView>(R.id.meje_tmkod_hpnq).setImageResource(R.mipmap.fydgkcv_nkevj)
            }
        }

    }
}
