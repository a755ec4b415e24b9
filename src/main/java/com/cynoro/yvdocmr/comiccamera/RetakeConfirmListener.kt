/*
 * On confirm, it starts ComicCameraActivity for a retake. When photos exists, it first stores the
 * pager's current page in aginIndex. The extras pass contentType and cardType and set isagin and
 * isSelectorqNumber to 1.
 */
package com.cynoro.yvdocmr.comiccamera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.ui.widget.dialog.ConfirmDialog
import com.fh.translate.mastermind.R

internal class RetakeConfirmListener(private val activity: PhotoPreviewActivity) : ConfirmDialog.OnClickListen {
    override fun onClickConfrim() {
        if (activity.photos != null) {
            activity.aginIndex = activity.findViewById<ViewPager2>(R.id.cmwxkvc_lyerll_ykafqq).currentItem
        }
        val cameraIntent = Intent(activity, ComicCameraActivity::class.java)
        cameraIntent.putExtra("contentType", activity.contentType)
            .putExtra("isagin", 1)
            .putExtra("isSelectorqNumber", 1)
            .putExtra("cardType", activity.cardType)

        // Request code 600 identifies this launch in the activity's result callback.
        activity.startActivityForResult(cameraIntent, 600)
    }
}
