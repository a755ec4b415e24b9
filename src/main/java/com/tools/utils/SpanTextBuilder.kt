package com.tools.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/** Builds a TextView's text piece by piece; a style call applies to the last appended piece. */
class SpanTextBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()
    /**
     * Start of the most recently appended piece. Style calls cover the range from here to the
     * current end.
     */
    private var start = 0

    fun append(s: CharSequence): SpanTextBuilder {
        start = text.length
        text.append(s)
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): SpanTextBuilder {
        // With EXCLUSIVE_EXCLUSIVE, text appended later does not take on this colour.
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        // The TextView gets the text only here, so nothing built before this call is shown.
        textView.text = text
        return text
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView) = SpanTextBuilder(textView)
    }
}
