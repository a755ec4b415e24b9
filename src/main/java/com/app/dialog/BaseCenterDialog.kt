package com.app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * Centred dialog: layout getContentViewId(), width = screen width * setWidthScale(), init() after the view is set.
 * setEnterAnim()/setExitAnim() may return an AnimatorSet (targeted at the content), anything else means none.
 */
abstract class BaseCenterDialog(val mcontext: Context) : Dialog(mcontext) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): Any?

    abstract fun setExitAnim(): Any?

    private val content: View? get() = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.CENTER)
            val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.setLayout(if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        init()
    }

    override fun onStart() {
        super.onStart()
        (setEnterAnim() as? AnimatorSet)?.apply { setTarget(content); start() }
    }

    override fun dismiss() {
        val exit = setExitAnim() as? AnimatorSet
        if (exit == null || !isShowing) return super.dismiss()
        exit.setTarget(content)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseCenterDialog.dismiss()
            }
        })
        exit.start()
    }
}
