package com.app.module.comiccamera.ocr

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import java.io.File

/** General text recognition of one image file; the JSON answer (or the error text) comes back on the main thread. */
object GeneralOcr {

    fun interface ServiceListener {
        fun onResult(result: String)
    }

    @JvmStatic
    fun recGeneralBasic(context: Context, filePath: String, listener: ServiceListener) {
        val main = Handler(Looper.getMainLooper())
        val param = GeneralBasicParams()
        param.setDetectDirection(true)
        param.setImageFile(File(filePath))
        OCR.getInstance(context).recognizeGeneralBasic(param, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) {
                val json = result.jsonRes ?: ""
                main.post { listener.onResult(json) }
            }

            override fun onError(error: OCRError) {
                main.post { listener.onResult(error.message.toString()) }
            }
        })
    }
}
