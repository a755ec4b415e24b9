/*
 * Restores the working path list from the copyPhotos snapshot and redraws two thumbnails. It
 * writes to marketPhotos when that exists, otherwise to photos. Glide loads the first path into
 * one ImageView and the second into another. The second view is hidden when fewer than two paths
 * remain. It is the reverse of SyncCopyPhotosAction, which takes the snapshot, and both branches
 * end in closeLeftTwo.
 */
package com.cynoro.yvdocmr.comiccamera

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fh.translate.mastermind.R

internal class RestoreThumbnailsAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.marketPhotos != null) {
            // A new list is assigned, so later edits to the restored paths leave the copyPhotos
            // snapshot unchanged.
            val list = ArrayList<String>()
            list.addAll(activity.copyPhotos!!.paths!!)
            activity.marketPhotos!!.paths = list
            // Index 0 is read directly, so the snapshot must hold at least one path.
            Glide.with(activity).load(activity.marketPhotos!!.paths!![0])
                .into(activity.findViewById<ImageView>(R.id.ipakthx_ssuxb_aguht))
            // With a single path, for example size 1, the second thumbnail is set to GONE instead
            // of loaded.
            if (activity.marketPhotos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.marketPhotos!!.paths!![1])
                    .into(activity.findViewById<ImageView>(R.id.aegae_kjttbip))
            } else {
                activity.findViewById<View>(R.id.aegae_kjttbip).visibility = View.GONE
            }
        } else {
            val list = ArrayList<String>()
            list.addAll(activity.copyPhotos!!.paths!!)
            activity.photos!!.paths = list
            Glide.with(activity).load(activity.photos!!.paths!![0])
                .into(activity.findViewById<ImageView>(R.id.ipakthx_ssuxb_aguht))
            if (activity.photos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.photos!!.paths!![1])
                    .into(activity.findViewById<ImageView>(R.id.aegae_kjttbip))
            } else {
                activity.findViewById<View>(R.id.aegae_kjttbip).visibility = View.GONE
            }
        }
        activity.closeLeftTwo()
    }
}
