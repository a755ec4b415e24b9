package com.cynoro.yvdocmr.comiccamera

import com.app.module.comiccamera.ocr.OcrInitializer
import java.io.File
import top.zibin.luban.OnCompressListener

class CompressResultListener(private val activity: PhotoPreviewActivity) : OnCompressListener {
    override fun onStart() {}
    /**
     * Recognition uploads the compressed file.
     */
    override fun onSuccess(file: File) {
        OcrInitializer.initOcr(
            activity,
            null,
            1,
            CompressedPhotoOcrListener(activity, file.absolutePath)
        )
    }

    /**
     * A failed compression recognizes nothing and closes the progress dialog.
     */
    override fun onError(e: Throwable) {
        activity.progressDialog?.dismiss()
    }
}
