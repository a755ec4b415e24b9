package com.app.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.fh.translate.mastermind.R

/** New version notice; "update" opens downloadUrl. With mustUpdate == 1 it cannot be closed. */
class VersionUpdateDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Int
) : BaseCenterDialog(context) {

    override fun getContentViewId(): Int = R.layout.dialog_version_update

    override fun init() {
        val forced = mustUpdate == 1
        setCancelable(!forced)
        findViewById<TextView>(R.id.tv_version_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_version_body).text = versionBody
        findViewById<TextView>(R.id.tv_version_cancel).apply {
            visibility = if (forced) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_version_update).setOnClickListener {
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))) }
            if (!forced) dismiss()
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null
}
