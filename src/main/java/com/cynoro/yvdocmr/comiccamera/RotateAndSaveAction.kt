/*
 * Turns the current page's image by -90 degrees and saves it. The file is decoded first, and any
 * rotation it records is applied before the -90 turn. The result is written as a timestamped PNG.
 * Its path replaces the current entry in photos, and the adapter redraws that page.
 */
package com.cynoro.yvdocmr.comiccamera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.fh.translate.mastermind.R
import com.common.image.rotatedBitmap
import com.common.image.saveBitmap
import com.common.utils.FileUtils as FileUtil
import java.io.File

internal class RotateAndSaveAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        // An absent or empty photo list means there is no current page to read, so nothing
        // happens.
        if (activity.photos == null || activity.photos!!.paths!!.size <= 0) {
            return
        }
        val decoded = BitmapFactory.decodeFile(
            activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem],
            BitmapFactory.Options()
        )
        var bitmap: Bitmap? = decoded
        //获取图片的旋转角度
        val degree =
            CropView.readPictureDegree(activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem])
        //如果照片有角度，就根据照片的角度来旋转图像
        if (degree != 0) {
            // With degree 0, the decoded bitmap is used as is. Otherwise the recorded rotation is
            // applied first and the -90 turn comes on top of it.
            bitmap = CropView.rotateBitmap(decoded, degree)
        }
        // decodeFile returns null for an unreadable file, and then no path changes.
        if (bitmap == null) return
        val b = rotatedBitmap(-90, bitmap) ?: return
        val f: File = FileUtil.getSaveFile(
            activity,
            System.currentTimeMillis().toString() + ".png"
        )
        // Only photos is updated here; marketPhotos keeps its old path.
        if (b.saveBitmap(f)) {
            b.recycle()
            activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem] =
                f.absolutePath
            activity.mAdapter!!.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem)
        }
    }
}
