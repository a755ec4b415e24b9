/*
 * Shows a centered prompt with a title, a message, a confirm button and an optional cancel button,
 * and reports which button was tapped. The constructor only stores its arguments, and init() later
 * applies them to the views of contentViewId. Each button calls its listener, if one is set, and
 * then dismisses, so listeners must be set before the user taps. The context must be an Activity,
 * because init() casts it to one to hand a FrameLayout to loadNative.
 */
package com.ui.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.app.dialog.BaseCenterDialog
import com.fh.translate.mastermind.R
import com.common.ext.loadNative

class ConfirmDialog(
    context: Context,
    title: String,
    content: String,
    isshowCancle: Boolean = true,
    confirm: String? = null
) :
    BaseCenterDialog(context) {
    var onClickListen: OnClickListen? = null
    var onClickCancleListen: OnCancleClickListen? = null
    private var mContext: Context? = null;
    private var isShowCancle: Boolean = true;
    private val contentViewId: Int = R.layout.yyxej_tddclm;
    private var mTitle: String? = "";
    private var mContent: String? = "";
    private var mConfirm: String? = null


    /**
     * The arguments are copied into fields because they can only be applied in init(), once the
     * views exist.
     */
    init {
        mContext = context;
        isShowCancle = isshowCancle;
        mTitle = title;
        mContent = content;
        mConfirm = confirm;
    }


    override fun init() {
        findViewById<TextView>(R.id.vverj_snzmn).setOnClickListener {
            onClickCancleListen?.onClickCancle();
            dismiss()
        }
        findViewById<TextView>(R.id.incle_ufcjcg).setOnClickListener {
            onClickListen?.onClickConfrim();
            dismiss()
        }

        // A null or empty title hides the title view. A null content or confirm label keeps
        // whatever text the layout already has.
        if (mTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.bbrh_yqoqji).visibility = View.GONE;
        } else {
            findViewById<TextView>(R.id.bbrh_yqoqji).text = mTitle;

        }

        if (mContent != null) {
            findViewById<TextView>(R.id.qetgr_alxku_pmdfy).text = mContent;
        }
        // With isshowCancle false the cancel view is GONE, so only confirm can close the dialog
        // this way.
        if (!isShowCancle) {
            findViewById<TextView>(R.id.vverj_snzmn).visibility = View.GONE;
        }

        if (mConfirm != null) {
            findViewById<TextView>(R.id.incle_ufcjcg).text = mConfirm;
        }
        (mContext as Activity).loadNative(findViewById<FrameLayout>(R.id.dlps_aezmyj), 1)
    }

    override fun getContentViewId(): Int {
        return contentViewId;
    }

    override fun setWidthScale(): Float {
        return 0.8f;
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    /**
     * The listener is read at tap time, so setting it any time before the tap takes effect.
     */
    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    fun setCancleListen(onClickListen: OnCancleClickListen) {
        this.onClickCancleListen = onClickListen
    }

    interface OnClickListen {
        fun onClickConfrim();

    }

    interface OnCancleClickListen {
        fun onClickCancle();

    }

    /**
     * This sets the content text. It only works once init() has inflated the views.
     */
    fun setContentText(tip: String) {
        findViewById<TextView>(R.id.qetgr_alxku_pmdfy).text = tip;
    }

    /**
     * This only writes the text. If init() hid the title because it was empty, the view stays GONE
     * and the new title is not shown.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.bbrh_yqoqji).text = title;
    }


}
