/*
 * Supplies fixed defaults for every hook that BaseDialogFragment asks for. The dialog is centered,
 * cannot be cancelled, keeps a non-zero dim and has no animations, offsets, title or layout, at
 * full width. Subclasses such as LoadingDialog and TranslateSelectDialog override only what
 * differs.
 */
package com.ui.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class BaseDialog : BaseDialogFragment() {

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun dimAmountIsZero(): Boolean {
        return false
    }

    override fun animIn(): Int {
        return 0
    }

    override fun animOut(): Int {
        return 0
    }

    override fun getX(): Int {
        return 0
    }

    override fun getY(): Int {
        return 0
    }


    override fun hasTitle(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        // A subclass must override this, because 0 is not a valid layout resource id.
        return 0
    }


    override fun dismissDialog() {
    }

    override fun setWidthScale(): Float {
        return 1.0f
    }


}
