package com.cynoro.yvdocmr.comiccamera

import android.util.Base64
import com.common.utils.FileUtils
import com.app.module.comiccamera.ocr.OcrInitializer

/** 获取到ocr识别Token后，提交第一张照片进行识别 */
class CompressedPhotoOcrListener(private val activity: PhotoPreviewActivity, private val path: String? = null) :
    OcrInitializer.TokenListener {
    override fun onResult(accessToken: String?) {
        try {
            // Reads the compressed file when given, else the first photo.
            val bytes = FileUtils.readFileByBytes(path ?: activity.photos!!.paths!![0])
            val image = String(Base64.encode(bytes, Base64.NO_WRAP))
            val params = HashMap<String, String>()
            params["image"] = image
            // With an empty token no request is sent and the dialog is dismissed.
            if (!accessToken.isNullOrEmpty()) {
                // Only types 7 and 8 submit a request; other types just close the dialog.
                when (activity.contentType) {
                    7 -> activity.mViewModel.businessLicense(
                        accessToken,
                        params
                    )
                    8 -> activity.mViewModel.locationIdenty(
                        accessToken,
                        params
                    )
                    else -> activity.progressDialog?.dismiss()
                }
            } else activity.progressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            activity.progressDialog?.dismiss()
        }
    }

    override fun onError(mes: String?) {
        activity.progressDialog?.dismiss()
    }
}
