/*
 * Shows a centered permission hint dialog at 80% width whose title and body depend on code: 1 is
 * the camera, 2 is storage and 3 is location. Each body names a settings path with the app_name
 * string inserted. Any other code leaves the layout's own texts. The sure button calls the
 * listener's sure() and then dismisses, and cancel only dismisses. After the buttons are wired, a
 * native view is loaded into the container through the constructor context.
 */
package com.app.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.fh.translate.mastermind.R
import com.common.ext.loadNative

class PermissionTipDialog(context: Context,code:Int) : BaseCenterDialog(context) {
    /**
     * The default 1 is always replaced by the constructor argument in the init block below.
     */
    var code = 1
    private var listener: OnSelectQuitListener? = null
    /**
     * This has no initializer, so the init block must assign it before use.
     */
    var tcontext: Context?

    override fun getContentViewId(): Int = R.layout.dialog_permission_tip

    override fun init() {
        if(code==1){
            findViewById<TextView>(R.id.tv_permission_title).text="无法使用相机"
            findViewById<TextView>(R.id.tv_permission_content).text="在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【相机】中启用照相机"
        }else if(code==2){
            findViewById<TextView>(R.id.tv_permission_title).text="无法使用存储权限"
            findViewById<TextView>(R.id.tv_permission_content).text="在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
        }else if(code==3){
            findViewById<TextView>(R.id.tv_permission_title).text="无法使用位置权限"
            findViewById<TextView>(R.id.tv_permission_content).text="在【设置】>【应用程序】>【${tcontext?.resources?.getString(com.qq.e.R.string.app_name)}】>【权限】>【位置】中启用位置权限"

        }
        // sure() runs before dismiss, and with no listener set the tap only closes the dialog.
        findViewById<TextView>(R.id.tv_permission_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_permission_cancel).setOnClickListener {
            dismiss()
        }
        (tcontext as Activity?)?.let {
            loadNative(it, findViewById<FrameLayout>(R.id.fl_native_container),1)
        }
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun setWidthScale(): Float = 0.8f


    fun getListener(): OnSelectQuitListener? {
        return listener
    }

    /**
     * This runs after the property declarations above, so code=5 passed in ends with this.code ==
     * 5 and no texts set.
     */
    init {
        this.code = code
        tcontext = context
    }

    fun setListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    /**
     * This has the same effect as setListener, and the last of the two called before a tap decides
     * what sure() reaches.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
