/*
 * Shows a progress dialog whose views are rearranged by type. Type 1 shows only the first bar.
 * Types 2 and 3 show both bars and a second text, hide the count label, close image and title, and
 * recolor the container. Any other type, including the default 0, keeps the layout as inflated.
 * updateProgress then pushes values into the second bar and the count label while the dialog is
 * shown.
 */
package com.ui.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.fh.translate.mastermind.R

class LoadingDialog(
    var tcontext: Context,
    var type: Int = 0
) : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.nxgrb_ontuvp
    }

    override fun setWidthScale(): Float {
        return 0.8f;
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The close image dismisses the dialog. Types 1 to 3 hide it, so only other types leave it
        // tappable.
        requireView().findViewById<ImageView>(R.id.ozhk_sbemhca).setOnClickListener {
            dismiss()
        }
        if (type == 1) {
            requireView().findViewById<ProgressBar>(R.id.hbvbq_eqhj).visibility =
                View.VISIBLE;
            requireView().findViewById<ProgressBar>(R.id.wwuqt_gwfeqg).visibility =
                View.GONE;
            requireView().findViewById<TextView>(R.id.kkntmkh_vgexgu_ggpugl).visibility =
                View.GONE;
            requireView().findViewById<ImageView>(R.id.ozhk_sbemhca).visibility =
                View.GONE;
        } else if ((type == 2) || (type == 3)) {
            requireView().findViewById<ProgressBar>(R.id.hbvbq_eqhj).visibility =
                View.VISIBLE;
            requireView().findViewById<ProgressBar>(R.id.wwuqt_gwfeqg).visibility =
                View.VISIBLE;
            requireView().findViewById<TextView>(R.id.kkntmkh_vgexgu_ggpugl).visibility =
                View.GONE;
            requireView().findViewById<ImageView>(R.id.ozhk_sbemhca).visibility =
                View.GONE;
            requireView().findViewById<TextView>(R.id.bbrh_yqoqji).visibility =
                View.GONE;
            requireView().findViewById<TextView>(R.id.yybvx_creqtkp).visibility =
                View.VISIBLE

            // Only type 3 replaces the second text. Type 2 keeps the layout's own text.
            if (type == 3) {
                requireView().findViewById<TextView>(R.id.yybvx_creqtkp)!!.text = "图片格式转化中.."
            }
            // The container color comes from tcontext's resources, not from the fragment's
            // context.
            requireView().findViewById<LinearLayout>(R.id.zcwk_ksyxk_prshqj).setBackgroundColor(
                tcontext!!.resources.getColor(R.color.fglki_jacfuy_ohtyuz)
            );

        }
    }

    /**
     * This sets the max first and then the value, so the bar never clamps current to an old max.
     * For example, 5 of 10 gives the label "5/10".
     */
    fun updateProgress(currentProgress: Int, totalProgress: Int) {
        // requireView() throws before this check if the view is not created yet or is already
        // destroyed, so call this only while the dialog is shown. The null check only covers a
        // layout without the bar.
        if (requireView().findViewById<ProgressBar>(R.id.wwuqt_gwfeqg) != null) {

            requireView().findViewById<ProgressBar>(R.id.wwuqt_gwfeqg).max = totalProgress
            requireView().findViewById<ProgressBar>(R.id.wwuqt_gwfeqg).progress = currentProgress
            // The label is updated in every type but is GONE for types 1 to 3, so it is only seen
            // otherwise.
            requireView().findViewById<TextView>(R.id.kkntmkh_vgexgu_ggpugl).text =
                (currentProgress.toString() +
                        "/" +
                        totalProgress.toString())
        }
    }
}
