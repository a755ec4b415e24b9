/*
 * Replaces the current page's image with the region chosen in the crop overlay. The overlay's
 * frame rectangle is cut from the CropView bitmap and saved as a timestamped PNG. That file's path
 * then replaces the current page's path in marketPhotos (when present) and in photos, and the
 * adapter redraws that page.
 */
package com.cynoro.yvdocmr.comiccamera

import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.fh.translate.mastermind.R
import com.common.image.saveBitmap
import com.common.utils.FileUtils as FileUtil
import java.io.File

internal class CropAndSaveAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        val frameRect = activity.findViewById<FrameOverlayView>(R.id.ibpdqsz_zrpmu_iyxwlu).frameRect
        val bitmapCrop = activity.findViewById<CropView>(R.id.fnpbx_mosq).crop(frameRect)
        val f: File = FileUtil.getSaveFile(
            activity,
            System.currentTimeMillis().toString() + ".png"
        )
        // Paths change only when the save succeeds; the ViewPager2's current item is the index
        // written in both lists.
        if (bitmapCrop.saveBitmap(f)) {
            bitmapCrop.recycle()
            if (activity.marketPhotos != null) {
                activity.marketPhotos!!.paths!![activity.findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem] =
                    f.absolutePath
            }
            activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem] =
                f.absolutePath
            activity.mAdapter!!.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem)
        }
        // Runs whether or not the save succeeded, so showCorp(false) is called even after a failed
        // save.
        activity.showCorp(false)
    }
}
