package com.account.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/** A RadioGroup whose RadioButtons may sit in nested rows: one checked button across all of them. */
class BillTypeRadioGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** Id of the checked button, -1 for none. */
    var mCheckedId = -1
    private var listener: OnCheckedChangeListener? = null

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: BillTypeRadioGroup, checkedId: Int)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bind(this)
    }

    private fun bind(view: View) {
        if (view is RadioButton) {
            view.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked && button.id != mCheckedId) {
                    if (mCheckedId != -1) findViewById<RadioButton?>(mCheckedId)?.isChecked = false
                    mCheckedId = button.id
                    listener?.onCheckedChanged(this, button.id)
                }
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) bind(view.getChildAt(i))
        }
    }
}
