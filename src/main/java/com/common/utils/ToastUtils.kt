package com.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.app.base.AppContext

object ToastUtils {
    fun showShort(msg: CharSequence?) = show(msg, Toast.LENGTH_SHORT)

    fun showLong(msg: CharSequence?) = show(msg, Toast.LENGTH_LONG)

    private fun show(msg: CharSequence?, duration: Int) {
        // Null or empty messages show nothing.
        if (msg.isNullOrEmpty()) return
        // Posting to the main looper lets callers use this from any thread. The toast uses the
        // application context.
        Handler(Looper.getMainLooper()).post { Toast.makeText(AppContext.CONTEXT, msg, duration).show() }
    }
}
