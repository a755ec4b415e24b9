package com.fh.translate.mastermind.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.fh.translate.mastermind.R

/** Banner at the top explaining the phone-state request shown under it ("0" = phone state). */
class PermissionDialog(context: Context, private val type: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sjitq_mmaeq)
        window?.apply {
            // Transparent background and full width, pinned to the top, so it sits above the
            // system request.
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.TOP)
        }
        // Any other type keeps the layout's default texts.
        if (type == "0") {
            findViewById<TextView>(R.id.bbrh_yqoqji).text = "电话权限使用说明"
            findViewById<TextView>(R.id.qetgr_alxku_pmdfy).text = "用于识别设备、保障账号与服务安全，请开启权限"
        }
    }
}
