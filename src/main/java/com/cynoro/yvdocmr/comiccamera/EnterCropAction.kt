/*
 * Invoking it calls showCorp(true) on the preview activity.
 */
package com.cynoro.yvdocmr.comiccamera

internal class EnterCropAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        activity.showCorp(true)
    }
}
