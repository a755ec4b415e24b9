// Stand-in for Android-PickerView 4.x's com.bigkoo.pickerview.view.TimePickerView: shows an android.app.DatePickerDialog
// in spinner style (day spinner hidden for a year+month type) and hands the pick to OnTimeSelectListener.onTimeSelect.
package com.bigkoo.pickerview.view

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView internal constructor(private val context: Context, private val listener: OnTimeSelectListener?) {
    internal var showDay = true
    internal var title: String? = null
    internal var cancelText: String? = null
    internal var submitText: String? = null
    internal var outsideCancelable = true
    internal var date: Calendar? = null
    internal var start: Calendar? = null
    internal var end: Calendar? = null

    @Suppress("DEPRECATION") // the Holo dialog theme is the platform's spinner-style date picker
    fun show() {
        val c = (date ?: Calendar.getInstance()).clone() as Calendar
        val d = DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog, { picker, y, m, day ->
            c.set(y, m, if (showDay) day else 1)
            listener?.onTimeSelect(c.time, picker)
        }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        val picker = d.datePicker
        start?.let { picker.minDate = it.timeInMillis }
        end?.let { picker.maxDate = it.timeInMillis }
        picker.calendarViewShown = false
        if (!showDay) {
            val id = Resources.getSystem().getIdentifier("day", "id", "android")
            if (id != 0) picker.findViewById<View>(id)?.visibility = View.GONE
        }
        title?.let { d.setTitle(it) }
        submitText?.let { d.setButton(DialogInterface.BUTTON_POSITIVE, it, d) }
        cancelText?.let { d.setButton(DialogInterface.BUTTON_NEGATIVE, it, d) }
        d.setCanceledOnTouchOutside(outsideCancelable)
        d.show()
    }
}
