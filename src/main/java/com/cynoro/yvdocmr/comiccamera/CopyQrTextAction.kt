package com.cynoro.yvdocmr.comiccamera

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

internal class CopyQrTextAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        // Nothing is copied when there is no photo set or it has no QR text.
        val qrText = activity.photos?.qrtext ?: return
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Creates a new text clip to put on the clipboard
        val clip = ClipData.newPlainText("Label", qrText)

        // Set the clipboard's primary clip.
        cm.setPrimaryClip(clip)
        // The application context keeps the toast independent of this activity's lifetime.
        Toast.makeText(activity.application, "复制成功", Toast.LENGTH_SHORT).show()
    }
}
