/*
 * Shows the progress dialog for content types 3 and 7 to 10, then compresses the first photo and
 * passes the result to CompressResultListener for recognition.
 */
package com.cynoro.yvdocmr.comiccamera

import top.zibin.luban.Luban

/** 压缩并识别当前照片 */
class CompressAndRecognizeAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        when (activity.contentType) {
            3, 7, 8, 9, 10 -> {
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog(activity)
                }
                activity.progressDialog!!.showDialog(activity.supportFragmentManager)
                // Luban leaves files under 100 KB uncompressed.
                Luban.with(activity).load(activity.photos!!.paths!![0]).ignoreBy(100)
                    .setCompressListener(CompressResultListener(activity)).launch()
            }
        }
    }
}
