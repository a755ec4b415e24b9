package com.cynoro.yvdocmr.comiccamera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.fh.translate.mastermind.R
import com.ui.widget.dialog.ConfirmDialog

/** 重拍照片接口 */
class RetakeConfirmListener(private val activity: PhotoPreviewActivity) : ConfirmDialog.OnClickListen {
    override fun onClickConfrim() {
        // Records which page to replace once the retaken photo comes back.
        if (activity.photos != null) {
            activity.aginIndex = activity.findViewById<ViewPager2>(R.id.photo_pager).currentItem
        }
        val intent = Intent(activity, ComicCameraActivity::class.java)
        // isagin marks a retake and isSelectorqNumber limits it to one photo.
        intent.putExtra("contentType", activity.contentType).putExtra("isagin", 1)
            .putExtra("isSelectorqNumber", 1).putExtra("cardType",activity.cardType)
        // Result code 600 identifies this retake request in the activity's result handling.
        activity.startActivityForResult(intent, 600)
    }
}
