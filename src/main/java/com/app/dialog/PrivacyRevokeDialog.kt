/*
 * Confirms that the user wants to withdraw consent to the privacy policy and user agreement,
 * warning that all current data will be cleared and the app closed. init() loads a native ad,
 * wires the confirm and cancel buttons, and builds the warning text around the app's name.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.fh.translate.mastermind.R
import com.tools.utils.SpanTextBuilder
import com.common.ext.click
import com.common.ext.loadNative

class PrivacyRevokeDialog(context: Context) : BaseCenterDialog(context) {
    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickSure()
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int {
        return R.layout.uxvofh_hydlpt
    }

    override fun init() {
        (mcontext as Activity).loadNative(findViewById<FrameLayout>(R.id.wtjvhp_jqnvsrm_vtnahn), 1)
        findViewById<TextView>(R.id.dzfmxt_zyxb_ywgtqu).click {
            // The callback runs before dismiss(); the cancel button only closes the dialog and
            // never calls it.
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.vverj_snzmn).click {
            dismiss()
        }
        // The message is assembled from fixed segments with the app's name string inserted three
        // times, each read from resources when init() runs.
        SpanTextBuilder.with(findViewById<TextView>(R.id.qetgr_alxku_pmdfy))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(com.qq.e.R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(com.qq.e.R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(com.qq.e.R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
}
