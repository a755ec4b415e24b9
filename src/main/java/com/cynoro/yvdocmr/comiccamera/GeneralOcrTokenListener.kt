package com.cynoro.yvdocmr.comiccamera

import com.model.bean.SupScanBean
import com.data.bean.WordsResultBean
import com.common.utils.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.app.module.comiccamera.ocr.GeneralOcr
import com.app.module.comiccamera.ocr.OcrInitializer

/** 逐张图片识别文字，全部完成后显示识别结果 */
class GeneralOcrTokenListener(private val activity: PhotoPreviewActivity) :
    OcrInitializer.TokenListener {
    /**
     * Counts completed recognitions; it is changed only on the UI thread.
     */
    private var index: Int = 0

    override fun onResult(accessToke: String?) {
        // Results are added in the order callbacks arrive, which may differ from the photo order.
        activity.identifyText.clear()
        if (!accessToke.isNullOrEmpty()) {
            // One request is sent per photo, all at once; none waits for the one before.
            activity.photos!!.paths!!.forEach {
                GeneralOcr.recGeneralBasic(
                    activity, it
                ) { json ->
                    try {
                        val scanBean: SupScanBean =
                            Gson().fromJson(json, object : TypeToken<SupScanBean>() {}.type)
                        // The words of all lines are joined with no separator into one text per
                        // photo.
                        if (!scanBean.words_result.isNullOrEmpty()) {
                            val str = java.lang.StringBuffer()
                            for (i in 0 until scanBean.words_result!!.size) {
                                str.append(scanBean.words_result!![i].words)
                            }
                            activity.identifyText!!.add(WordsResultBean(str.toString()))
                        } else {
                            // An empty result or a parse failure still adds an entry, so each
                            // photo yields exactly one entry and the counter can reach the total.
                            activity.identifyText!!.add(WordsResultBean(""))
                        }
                    } catch (e: Exception) {
                        activity.identifyText!!.add(WordsResultBean(""))
                    }
                    activity.runOnUiThread {
                        index += 1
                        activity.updateProgress(index)
                        // The dialog closes only when every photo has reported, so a missing
                        // callback leaves it open.
                        if (index == activity.photos!!.paths!!.size) {
                            activity.dialogGX?.dismiss()
                            // Every finished photo adds an entry, so with at least one photo this
                            // list is not empty.
                            if (activity.identifyText != null && activity.identifyText!!.size > 0) {
                                activity.showIdentifyTextDialog(activity.contentType)
                            } else {
                                ToastUtils.showShort("无识别结果")
                            }
                        }
                    }
                }
            }
        } else {
            activity.dialogGX?.dismiss()
        }
    }

    override fun onError(mes: String?) {
        activity.dialogGX?.dismiss()
    }
}
