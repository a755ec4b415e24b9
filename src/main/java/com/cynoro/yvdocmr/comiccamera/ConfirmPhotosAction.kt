/*
 * Ends photo preview in one of two ways, and does nothing for any other content type. For types 0,
 * 1 and 4 it returns the photos to the caller and finishes. For types 2 and 12 it shows the
 * progress dialog and starts text recognition of every photo.
 */
package com.cynoro.yvdocmr.comiccamera

import android.content.Intent
import com.app.module.comiccamera.ocr.OcrInitializer

/** 确认照片拍摄结果 */
class ConfirmPhotosAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        when (activity.contentType) {
            0, 1, 4 -> {
                val intent = Intent()
                // Market photos take precedence over the plain photo list when both are set.
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
            2, 12 -> {
                // 显示进度并逐张识别照片文字
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog(activity)
                }
                activity.progressDialog!!.showDialog(activity.supportFragmentManager)
                // Progress starts at zero, and GeneralOcrTokenListener advances it once per
                // finished photo.
                activity.updateProgress(0)
                OcrInitializer.initOcr(
                    activity, null, 2, GeneralOcrTokenListener(activity)
                )
            }
        }
    }
}
