/*
 * Creates the ConfirmDialog on first use and keeps it on the activity. Each call attaches a new
 * RetakeConfirmListener and shows the dialog.
 */
package com.cynoro.yvdocmr.comiccamera

import com.ui.widget.dialog.ConfirmDialog

internal class RetakeDialogShower(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.commonTipDialog == null) {
            activity.commonTipDialog = ConfirmDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
        }
        activity.commonTipDialog!!.setConfirmListen(RetakeConfirmListener(activity))
        activity.commonTipDialog!!.show()
        // Title and content are set again on every call, after show().
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setContentText("重拍替换将删除当前图片，确定重拍吗？")
    }
}
