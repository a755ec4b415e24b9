/*
 * Rotates the photo on the pager's current page by -90 degrees and saves it as a new PNG. The new
 * path replaces the old entry in copyPhotos, and then the adapter refreshes. Before that, the
 * decoded bitmap is turned by the degree readPictureDegree reports. Nothing happens when
 * copyPhotos is null or empty.
 */
package com.cynoro.yvdocmr.comiccamera

import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.common.utils.FileUtils as FileUtil
import com.fh.translate.mastermind.R
import com.common.image.rotatedBitmap
import com.common.image.saveBitmap

/** 旋转当前照片 */
class RotateCurrentPhoto(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        activity.copyPhotos?.let { photos ->
            if (photos.paths!!.size > 0) {
                var bitmap = BitmapFactory.decodeFile(
                    photos.paths!![activity.findViewById<ViewPager2>(R.id.photo_pager).currentItem],
                    BitmapFactory.Options()
                )
                val degree = CropView.readPictureDegree(
                    photos.paths!![activity.findViewById<ViewPager2>(R.id.photo_pager).currentItem]
                )
                if (degree != 0) {
                    bitmap = CropView.rotateBitmap(bitmap, degree);
                }
                if (bitmap != null) {
                    // A null result from rotatedBitmap leaves the photo unchanged.
                    val newBitmap = rotatedBitmap(-90, bitmap)
                    newBitmap?.let {
                        // A timestamp name gives each rotation its own file, and the earlier file
                        // is not deleted here.
                        val mFile = FileUtil.getSaveFile(
                            activity, System.currentTimeMillis().toString() + ".png"
                        )
                        // On a failed save the path stays unchanged and the rotated bitmap is not
                        // recycled.
                        if (saveBitmap(it, mFile)) {
                            it.recycle()
                            photos.paths!![activity.findViewById<ViewPager2>(R.id.photo_pager).currentItem] =
                                mFile.absolutePath
                            activity.mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
