package com.fh.translate.mastermind.ui.splash

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.core.ui.web.WebLauncher
import com.fh.translate.mastermind.R
import com.ui.widget.dialog.ConfirmDialog

/** First-start consent: the user agreement and privacy policy open from the text; agree or decline. */
object AgreementDialog {

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    /**
     * onDelay runs on decline; the caller decides what declining leads to.
     */
    fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack) {
        val dialog = ConfirmDialog(activity, "用户协议和隐私政策", "", true, "同意")
        // Back and outside taps don't close it, so the user must pick agree or decline.
        dialog.setCancelable(false)
        dialog.setConfirmListen(object : ConfirmDialog.OnClickListen {
            override fun onClickConfrim() {
                callBack.onAgree()
            }
        })
        dialog.setCancleListen(object : ConfirmDialog.OnCancleClickListen {
            override fun onClickCancle() {
                callBack.onDelay()
            }
        })
        dialog.show()
        val text = SpannableStringBuilder("欢迎使用！请您仔细阅读")
        link(text, activity, "《用户协议》", "user_agreement", "用户协议")
        text.append("和")
        link(text, activity, "《隐私政策》", "privacy_agreement", "隐私政策")
        text.append("，点击“同意”即表示您已阅读并同意上述条款。")
        dialog.findViewById<TextView>(R.id.qetgr_alxku_pmdfy).apply {
            setText(text)
            // Without LinkMovementMethod the ClickableSpans are drawn but ignore taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        dialog.findViewById<TextView>(R.id.vverj_snzmn).text = "不同意"
    }

    private fun link(text: SpannableStringBuilder, activity: Activity, label: String, key: String, title: String) {
        // The span covers exactly the label; EXCLUSIVE_EXCLUSIVE keeps text appended later outside
        // the link.
        text.append(label, object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The key picks the page and the title is shown with it.
                WebLauncher.showWeb(activity, key, title, 0)
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
