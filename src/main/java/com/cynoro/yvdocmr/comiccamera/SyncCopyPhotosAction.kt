/*
 * Snapshots the current paths into copyPhotos. It copies from marketPhotos when that exists,
 * otherwise from photos. It then gives the copy to the adapter and calls showLeftTwo.
 * RestoreThumbnailsAction later copies back from this snapshot.
 */
package com.cynoro.yvdocmr.comiccamera

internal class SyncCopyPhotosAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.marketPhotos != null) {
            val list = ArrayList<String>()
            list.addAll(activity.marketPhotos!!.paths!!)
            activity.copyPhotos!!.paths = list
        } else {
            val list = ArrayList<String>()
            list.addAll(activity.photos!!.paths!!)
            activity.copyPhotos!!.paths = list
        }
        activity.mAdapter!!.setNewInstance(activity.copyPhotos!!.paths)
        activity.showLeftTwo()
    }
}
