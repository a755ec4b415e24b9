/*
 * Shows a centered account-cancellation dialog at 80% width with no enter or exit animation. On
 * init it loads a native view into its container and fills the title, body and confirm texts for
 * the stage chosen by the constructor's step. Confirm calls the listener's onClickAgree and then
 * dismisses, while close only dismisses. setOnClickListen and setSurekListen write the same field,
 * so the last one called before a tap decides which listener runs.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import com.fh.translate.mastermind.R
import com.common.ext.click
import com.common.ext.loadNative

class AccountCancelDialog(context: Context,private var step:Int) : BaseCenterDialog(context) {
    private var onClickListen:OnClickListen? = null

    fun getOnClickListen(): OnClickListen? {
        return onClickListen
    }

    fun setOnClickListen(onClickListen: OnClickListen?) {
        this.onClickListen = onClickListen
    }

    override fun init() {
        // mcontext must be an Activity here, because the cast throws ClassCastException for any
        // other context.
        loadNative(mcontext as Activity, findViewById<FrameLayout>(R.id.fl_native_container),1)
        // Step 1 is the final confirmation ("确认注销"); every other step value shows the first, "注销提示" warning.
        if(step==1){
            findViewById<TextView>(R.id.tv_cancel_confirm).setText("确定")
            findViewById<TextView>(R.id.tv_cancel_title).setText("确认注销")
            findViewById<TextView>(R.id.tv_cancel_content).setText(Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销"))
        }else{
            findViewById<TextView>(R.id.tv_cancel_confirm).setText("注销")
            findViewById<TextView>(R.id.tv_cancel_title).setText("注销提示")
            findViewById<TextView>(R.id.tv_cancel_content).setText(Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理"))
        }
        // The listener call is null-safe, so with no listener set a confirm tap still dismisses
        // the dialog.
        click(findViewById<TextView>(R.id.tv_cancel_confirm)){
            onClickListen?.onClickAgree()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel_close)){
            dismiss()
        }
    }

    override fun setExitAnim(): AnimatorSet? = null

    override fun setEnterAnim(): AnimatorSet? = null

    override fun getContentViewId(): Int = R.layout.dialog_account_cancel

    override fun setWidthScale(): Float = 0.8f




    interface OnClickListen {
        fun onClickAgree()
    }

    /**
     * This has the same effect as setOnClickListen but takes only a non-null listener.
     */
    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

}
