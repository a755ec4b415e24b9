// Stand-in for Android-PickerView 4.x's com.bigkoo.pickerview.builder.TimePickerBuilder: builds a TimePickerView
// (a platform date dialog). Type (y-m or y-m-d), start date, range, title and button texts are kept; the wheel's
// look (sizes, colours, labels, cycling) is the platform dialog's own.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(context: Context?, listener: OnTimeSelectListener?) {
    private val view = TimePickerView(context!!, listener)

    /** [year, month, day, hour, minute, second]; only whether the day is shown matters here. */
    fun setType(type: BooleanArray) = apply { view.showDay = type.size > 2 && type[2] }
    fun setCancelText(text: String?) = apply { view.cancelText = text }
    fun setSubmitText(text: String?) = apply { view.submitText = text }
    fun setTitleText(text: String?) = apply { view.title = text }
    fun setOutSideCancelable(cancelable: Boolean) = apply { view.outsideCancelable = cancelable }
    fun setDate(date: Calendar?) = apply { view.date = date }
    fun setRangDate(start: Calendar?, end: Calendar?) = apply { view.start = start; view.end = end }
    fun setContentTextSize(size: Int) = this
    fun setTitleSize(size: Int) = this
    fun isCyclic(cyclic: Boolean) = this
    fun setTitleBgColor(color: Int) = this
    fun setTitleColor(color: Int) = this
    fun setSubmitColor(color: Int) = this
    fun setCancelColor(color: Int) = this
    fun setBgColor(color: Int) = this
    fun setLabel(vararg labels: String?) = this
    fun isCenterLabel(center: Boolean) = this
    /**
     * Ignored: in the library isDialog(true) shows a centred dialog instead of a bottom sheet;
     * here it always is.
     */
    fun isDialog(dialog: Boolean) = this
    fun build() = view
}
