package com.app.ui.comiccamera

class ConfirmClickListener(private val activity: PhotoPreviewActivity) : ConfirmDialog.OnClickListen {

    /**
     * Confirming closes the preview screen itself, not only the dialog.
     */
    override fun onClickConfrim() {
        activity.finish()
    }
}
