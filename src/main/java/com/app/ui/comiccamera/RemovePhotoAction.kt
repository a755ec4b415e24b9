/*
 * Deletes the photo on the view pager's current page from the activity's photo list, and the entry
 * at the same index from its copy and market lists. It then refreshes the adapter. If nothing is
 * left, the activity finishes; otherwise the page counter and the two preview images are reloaded.
 * All state is held by the activity.
 */
package com.app.ui.comiccamera

import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.cynoro.yvdocmr.comiccamera.PhotoPreviewActivity
import com.fh.translate.mastermind.R

// 删除当前页的照片，同步更新副本列表、页码文字和预览图
internal class RemovePhotoAction(private val activity: PhotoPreviewActivity) : () -> Unit {

    override fun invoke() {
        activity.photos?.apply {
            // If the current page is outside the list, nothing happens; e.g. size 3 and page 3.
            if (paths!!.size > activity.findViewById<ViewPager2>(R.id.view_pager).currentItem) {
                paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
                // Here the nested apply makes paths mean this copy's own list, not the photo list.
                activity.copyPhotos?.apply {
                    if (paths!!.size > activity.findViewById<ViewPager2>(R.id.view_pager).currentItem) {
                        paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
                    }
                }
                activity.marketPhotos?.apply {
                    if (paths!!.size > activity.findViewById<ViewPager2>(R.id.view_pager).currentItem) {
                        paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
                    }
                }
                // The copies are trimmed before this refresh, so all three removals use the same
                // current page.
                activity.mAdapter.notifyDataSetChanged()
                // From here on, paths means the photo list again.
                if (paths!!.size == 0) {
                    activity.findViewById<TextView>(R.id.tv_index).text = "0/0"
                    activity.finish()
                } else {
                    // The page shown is the one-based index, at most the new size, e.g. index 1
                    // with 3 left gives 2/3.
                    activity.findViewById<TextView>(R.id.tv_index).text = "${minOf(activity.findViewById<ViewPager2>(R.id.view_pager).currentItem + 1, paths!!.size)}/${paths!!.size}"
                    // 第一张加载到首图，其余依次加载到另一张预览图
                    for (i in 0 until activity.photos!!.paths!!.size) {
                        if (i == 0) {
                            Glide.with(activity)
                                .load(activity.photos!!.paths!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_first_photo))
                        } else {
                            // Every later path loads into this one view, so the last path's
                            // request is the one left on it.
                            Glide.with(activity)
                                .load(activity.photos!!.paths!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_last_photo))
                        }
                    }
                }
            }
        }
    }
}
