package com.cynoro.yvdocmr.comiccamera

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.common.utils.ToastUtils
import com.data.bean.WordsResultBean
import com.fh.translate.mastermind.R
import com.ui.widget.dialog.BaseDialog

/** Shows the given text blocks (shooting tips or recognized text per page); text can be copied. */
class IdentifyTextDialog(val mContext: FragmentActivity, val list: MutableList<WordsResultBean>) : BaseDialog() {
    /**
     * Optional. Without a listener, confirm only dismisses the dialog.
     */
    private var listener: OnSelectActionListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_identify_text

    /**
     * The dialog is 85% of the screen width.
     */
    override fun setWidthScale(): Float = 0.85f

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        // Each bean becomes its words then its tip, skipping nulls, with a blank line between
        // beans. Words "A" with tip "B", then words "C", give "A\nB\n\nC".
        val text = list.joinToString("\n\n") { listOfNotNull(it.words, it.tip).joinToString("\n") }
        view.findViewById<TextView>(R.id.tv_identify_text).text = text
        view.findViewById<View>(R.id.iv_identify_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_identify_copy).setOnClickListener {
            val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies exactly the text shown, including the blank-line separators.
            cm.setPrimaryClip(ClipData.newPlainText("Label", text))
            ToastUtils.showShort("复制成功")
        }
        view.findViewById<View>(R.id.tv_identify_confirm).setOnClickListener {
            // The dialog closes before the callback runs. The callback always receives 1.
            dismiss()
            listener?.sure(1)
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectActionListener) {
        this.listener = listener
    }

    interface OnSelectActionListener {
        fun sure(type: Int)
    }
}
