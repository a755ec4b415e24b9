/*
 * Asks for confirmation before retaking, creating the activity's shared ConfirmDialog on first use
 * and handing the confirmation to RetakeConfirmListener.
 */
package com.cynoro.yvdocmr.comiccamera

import com.ui.widget.dialog.ConfirmDialog

class RetakeDialogAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.commonTipDialog == null) {
            activity.commonTipDialog = ConfirmDialog(
                activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？"
            )
        }
        activity.commonTipDialog!!.setConfirmListen(RetakeConfirmListener(activity))
        activity.commonTipDialog!!.show()
        // commonTipDialog is shared, so title and text are reapplied on each call, after show().
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setContentText(("重拍替换将删除当前图片，确定重拍吗？"))
    }
}
