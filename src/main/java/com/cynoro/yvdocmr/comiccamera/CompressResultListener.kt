package com.cynoro.yvdocmr.comiccamera

import com.app.module.comiccamera.ocr.OcrInitializer
import java.io.File
import top.zibin.luban.OnCompressListener

class CompressResultListener(private val activity: PhotoPreviewActivity) : OnCompressListener {
    override fun onStart() {}
    /**
     * The compressed file is not used here; recognition later reads the original first path.
     */
    override fun onSuccess(file: File) {
        OcrInitializer.initOcr(
            activity,
            null,
            1,
            CompressedPhotoOcrListener(activity)
        )
    }

    /**
     * Compression errors are swallowed, so the progress dialog stays open.
     */
    override fun onError(e: Throwable) {}
}
