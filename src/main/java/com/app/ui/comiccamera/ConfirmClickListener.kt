/*
 * Dialog confirm listener: confirming closes the photo preview activity.
 */
package com.app.ui.comiccamera

import com.cynoro.yvdocmr.comiccamera.PhotoPreviewActivity
import com.ui.widget.dialog.ConfirmDialog

class ConfirmClickListener(private val activity: PhotoPreviewActivity) : ConfirmDialog.OnClickListen {

    override fun onClickConfrim() {
        activity.finish()
    }
}
