/*
 * Shows a dialog at 80% of the screen width that displays either a counted progress bar or a
 * loading spinner, depending on type. viewCreated sets which views are visible, and updateProgress
 * writes the bar and its "current/total" text. Callers must wait until the view exists before
 * calling updateProgress, because requireView throws before that.
 */
package com.cynoro.yvdocmr.comiccamera

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.fh.translate.mastermind.R
import com.ui.widget.dialog.BaseDialog

/**
 * tcontext is used only to look up the background colour. type defaults to 0, which leaves the
 * layout as inflated, with its close button.
 */
class ProgressDialog(var tcontext: Context, var type: Int = 0) : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_progress
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener({ dismiss() })
        // Type 1 shows only the spinner. Types 2 and 3 show the spinner and the bar without counts
        // or the close button, and type 3 also sets a conversion status message.
        if (type == 1) {
            requireView().findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.pb_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_progress).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        } else if (type == 2 || type == 3) {
            requireView().findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.pb_progress).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_progress).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_status).setVisibility(View.VISIBLE)
            if (type == 3) {
                requireView().findViewById<TextView>(R.id.tv_status).text = "图片格式转化中.."
            }
            requireView().findViewById<LinearLayout>(R.id.ll_content)
                .setBackgroundColor(tcontext.resources.getColor(R.color.dialog_background))
        }
    }

    /**
     * The max is set before progress, so the ProgressBar does not clamp the value to the old max;
     * for 3 of 5, the text reads "3/5".
     */
    fun updateProgress(currentProgress: Int, totalProgress: Int) {
        // Nothing is written when the layout has no pb_progress view.
        if (requireView().findViewById<ProgressBar>(R.id.pb_progress) != null) {
            requireView().findViewById<ProgressBar>(R.id.pb_progress).max = totalProgress
            requireView().findViewById<ProgressBar>(R.id.pb_progress).progress = currentProgress
            requireView().findViewById<TextView>(R.id.tv_progress).text =
                "$currentProgress/$totalProgress"
        }
    }
}
