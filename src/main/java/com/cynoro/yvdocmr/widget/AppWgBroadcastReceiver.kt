package com.cynoro.yvdocmr.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

/** Hears "creat_wg_one" once the launcher has pinned the widget, then unregisters itself. */
class AppWgBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Toast.makeText(context, "小组件添加成功", Toast.LENGTH_SHORT).show()
        // runCatching absorbs the IllegalArgumentException thrown when the receiver is not
        // registered.
        runCatching { context.unregisterReceiver(this) }
        // The shared reference is cleared only if it still points to this instance.
        if (createWpReceiver === this) createWpReceiver = null
    }
}
