/*
 * Once a token arrives, starts text recognition for every photo and gathers one text per photo in
 * the activity's identifyText list. Answers may arrive in any order, so each one writes into its
 * own slot. A counter, raised on the UI thread, tracks how many photos are done. When it reaches
 * the number of photos, the progress dialog closes and either the result dialog or a no-result
 * toast appears.
 */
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
     * Counts finished photos, failed ones included, so the final check still fires when some
     * recognitions fail.
     */
    private var index: Int = 0

    override fun onResult(accessToken: String?) {
        // One entry per photo, filled in at the photo's own index whatever order the answers come in.
        activity.identifyText.clear()
        activity.photos!!.paths!!.forEach { _ -> activity.identifyText.add(WordsResultBean("")) }
        if (!accessToken.isNullOrEmpty()) {
            activity.photos!!.paths!!.forEachIndexed { page, it ->
                GeneralOcr.recGeneralBasic(
                    activity, it
                ) { json ->
                    try {
                        // If parsing throws, the photo's slot stays empty and the photo is still
                        // counted below.
                        val scanBean: SupScanBean =
                            Gson().fromJson(json, object : TypeToken<SupScanBean>() {}.type)
                        // The lines of a photo are joined, one a line, into one text per photo.
                        if (!scanBean.words_result.isNullOrEmpty()) {
                            val str = java.lang.StringBuffer()
                            for (i in 0 until scanBean.words_result!!.size) {
                                // For lines "a" and "b" this builds "a\nb", with no trailing
                                // newline.
                                str.append(if (i > 0) "\n" else "").append(scanBean.words_result!![i].words)
                            }
                            activity.identifyText[page] = WordsResultBean(str.toString())
                        }
                    } catch (e: Exception) {
                    }
                    // The counter and progress are updated on the UI thread, so increments from
                    // separate callbacks don't interleave.
                    activity.runOnUiThread {
                        index += 1
                        activity.updateProgress(index)
                        if (index == activity.photos!!.paths!!.size) {
                            activity.progressDialog?.dismiss()
                            // With no text on any photo there is nothing to show.
                            if (activity.identifyText.any { !it.words.isNullOrBlank() }) {
                                activity.showIdentifyTextDialog(activity.contentType)
                            } else {
                                ToastUtils.showShort("无识别结果")
                            }
                        }
                    }
                }
            }
        } else {
            activity.progressDialog?.dismiss()
        }
    }

    override fun onError(mes: String?) {
        activity.progressDialog?.dismiss()
    }
}
