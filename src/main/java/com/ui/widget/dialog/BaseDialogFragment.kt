/*
 * Base for dialog fragments whose subclasses supply the layout, title choice, cancel behaviour,
 * width ratio and animations through abstract methods. onCreateView inflates the layout and stores
 * the display metrics. onViewCreated hands the view to the subclass and plays the enter animation.
 * onStart then gives the window a transparent background and sets its width from those metrics.
 * show and dismiss share DIALOG_LOCK and the isShown flag so that each showing adds the fragment
 * once, and onDismiss clears the flag. After the state is saved, it calls noteStateNotSaved on the
 * activity's fragment manager through reflection.
 */
package com.ui.widget.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BaseDialogFragment : DialogFragment() {
    lateinit var mRootView: View
    /**
     * Guards isShown so that show and dismiss do not interleave.
     */
    private val DIALOG_LOCK = Any()
    /**
     * Set true after a successful add in show and cleared by dismiss or onDismiss; while it is
     * true, show adds nothing.
     */
    private var isShown = false

    /**
     * Set in onCreateView from the activity's resources and read in onStart, which runs later, to
     * compute the pixel width.
     */
    var dm: DisplayMetrics? = null

    /**
     * 可设置监听器
     */
    var mDialogListener: DialogListener? = null

    /**
     * Last width written to the window in onStart: either WRAP_CONTENT or a pixel count derived
     * from widthScale.
     */
    var width = 0
    var widthScale = 1.0f

    interface DialogListener {
        fun onConfirm()
        fun onInputConfirm(vararg values: String)
        fun onCancel()

        /**
         * 加载图片成功
         */
        fun onLoadImgSuccess()
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun viewCreated(view: View, savedInstanceState: Bundle?)

    protected abstract fun hasTitle(): Boolean

    /**
     * 点击空白处是否可关闭弹窗
     *
     * @意义 true 可关闭
     * @功能 false 不可关闭
     */
    abstract override fun isCancelable(): Boolean

    /**
     * 与屏幕的宽度比例---->例如0.8则内容宽度为屏幕0.8
     *
     * @return 返回0时宽度为包裹内容
     */
    protected abstract fun setWidthScale(): Float

    /**
     * 获取x轴的位置
     */
    protected abstract fun getX(): Int

    /**
     * 获取y轴的位置
     */
    protected abstract fun getY(): Int

    /**
     * 获取显示的位置
     *
     * @return
     * 底部 Gravity.BOTTOM
     * 居中 Gravity.CENTER
     * 顶部 Gravity.TOP
     */
    protected abstract fun getGravity(): Int

    /**
     * 进入动画
     *
     * @return Animation
     */
    protected abstract fun animIn(): Int

    /**
     * 退出动画
     *
     * @return Animation
     */
    protected abstract fun animOut(): Int

    /**
     * 背景是否变暗
     *
     * @return true 不变暗
     */
    protected abstract fun dimAmountIsZero(): Boolean

    protected abstract fun dismissDialog()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        /*去掉标题*/
        if (!hasTitle() && dialog != null) {
            // Window features can only be requested before the dialog's content view is set, and
            // DialogFragment sets it only after onCreateView returns.
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        dm = activity!!.resources.displayMetrics
        // A layout id of 0 is rejected before anything is inflated.
        if (getLayoutId() == 0) throw RuntimeException("需要设置布局文件")
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewCreated runs before mRootView is assigned, so a subclass must use the view parameter
        // there; reading mRootView at that point throws because the lateinit is uninitialized.
        viewCreated(view, savedInstanceState)
        mRootView = view
        // An animIn value of 0 means no enter animation is played.
        if (animIn() != 0) {
            mRootView.startAnimation(AnimationUtils.loadAnimation(activity, animIn()))
        }
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                // The fully transparent window background lets the inflated layout's own
                // background define the visible shape.
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                widthScale = setWidthScale()
                // Example: on a screen 1080 pixels wide with a scale of 0.8, the width is 864; a
                // scale of exactly 0 keeps WRAP_CONTENT.
                width = if (widthScale == 0.0f) {
                    WindowManager.LayoutParams.WRAP_CONTENT
                } else {
                    (dm!!.widthPixels * widthScale).toInt()
                }
                val params = window.attributes
                params.width = width
                window.attributes = params
            }
        }
    }

    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            // On success isShown becomes false; if the dismissal throws, isShown is set true, so
            // show skips adding until onDismiss clears it.
            isShown = try {
                super.dismissAllowingStateLoss()
                false
            } catch (e: Exception) {
                true
            }
        }
    }

    /** Closing by Back or an outside touch skips dismiss(), so the next show must still work. */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    fun showDialog(fragmentManager: FragmentManager) {
        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(tag)
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        // The actual add, along with the lock and the isShown check, happens in show.
        show(fragmentManager)
    }

    fun show(manager: FragmentManager) {
        // Applies the subclass's isCancelable answer to the fragment before it is added.
        setCancelable(isCancelable())
        synchronized(DIALOG_LOCK) {
            // Removes this fragment in its own transaction first, committing even if the state is
            // already saved.
            manager.beginTransaction().remove(this@BaseDialogFragment).commitAllowingStateLoss()
                        // While a showing is active, the call does nothing else, so repeated calls
                        // do not stack dialogs.
                        if (!isShown) {
                            try {
                                // If the fragment is still added, it is dismissed first; it is
                                // added again, under a fixed tag, only when isAdded is false
                                // afterwards.
                                if (isAdded) {
                                    dismiss()
                                }
                                if (!isAdded) {
                                    val ft = manager.beginTransaction()
                                    ft.add(this, "TYDJCFXJGCR")
                                    ft.commitAllowingStateLoss()
                                    isShown = true
                                }
                            } catch (e: Exception) {
                                // Any failure leaves isShown false so that a later call can try
                                // again.
                                isShown = false
                            }

                        }

        }
    }


    /*****************************************************传值回调监听器************************************************************/
    fun setOnDialogListener(listener: DialogListener?) {
        mDialogListener = listener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs right after the framework records the saved state, marking the fragment manager as
        // not saved again.
        invokeFragmentManagerNoteStateNotSaved()
    }

    //  STATE_NOT_SAVED异常
    val activityClassName = arrayOf("Activity", "FragmentActivity")
    /*
     * 通过反射调用 FragmentManager 的 noteStateNotSaved()，
     * 使状态保存后仍可提交对 FragmentManager 的改变
     */
    var fragmentMgr: Any? = null
    /**
     * Cached together with fragmentMgr on the first successful lookup; later calls invoke them
     * directly and skip the class walk.
     */
    var noteStateNotSavedMethod: Method? = null
    open fun invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11) {
            return
        }
        try {
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod!!.invoke(fragmentMgr)
                return
            }
            var cls: Class<*> = activity!!.javaClass
            do {
                // Walks up from the activity's class until the simple name is Activity or FragmentActivity;
                // if neither is found, the loop runs past the root class and the resulting
                // exception is swallowed below.
                cls = cls.superclass!!
            } while (!activityClassName[0].equals(cls.simpleName) && !activityClassName[1].equals(
                    cls.simpleName
                )
            )
            // prepareField makes the private field readable; a missing field throws, and the outer
            // catch swallows it.
            val fragmentMgrField = prepareField(cls, "mFragments")
            if (fragmentMgrField != null) {
                // The field is read from the activity, an instance of the class found above.
                val temp_fragmentMgr = fragmentMgrField[activity]
                fragmentMgr = temp_fragmentMgr
                // The method is searched on the manager's runtime class and its superclasses.
                noteStateNotSavedMethod = if (temp_fragmentMgr == null) null else getDeclaredMethod(
                    temp_fragmentMgr, "noteStateNotSaved"
                )
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod!!.invoke(fragmentMgr)
                }
            }
        } catch (ex: Exception) {
        }
    }

    @Throws(NoSuchFieldException::class)
    open fun prepareField(c: Class<*>, fieldName: String): Field? {
        // Looks only at fields declared by c itself, not inherited ones, and opens the field with
        // isAccessible.
        return try {
            val f = c.getDeclaredField(fieldName)
            f.isAccessible = true
            f
        } finally {
            c.superclass
        }
    }

    open fun getDeclaredMethod(
        `object`: Any,
        methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        // Tries each class from the object's runtime class upward, stopping before Object; the
        // first class declaring methodName with these parameter types wins, and null is returned
        // when none does.
        var method: Method? = null
        var cls: Class<*> = `object`.javaClass
        while (cls != Any::class.java) {
            try {
                method = cls.getDeclaredMethod(methodName, *parameterTypes)
                break
            } catch (e: Exception) {
                cls = cls.superclass!!
            }
        }
        return method
    }
}
