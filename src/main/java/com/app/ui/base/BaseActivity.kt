package com.app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utils.PlateInsideActivityUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** Activity base: kept in the app's activity stack; content view, then initViewZs, then initZsData. Screens with @Subscribe methods get EventBus events. */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun setZsLayoutId(): Int

    abstract fun initViewZs(savedInstanceState: Bundle?)

    abstract fun initZsData()

    /** Runs after the content view is set and before initViewZs. */
    protected open fun beforeInitView() {}

    private val subscriber by lazy { javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PlateInsideActivityUtil.getInstance().addActivity(this)
        setContentView(setZsLayoutId())
        if (subscriber) EventBus.getDefault().register(this)
        beforeInitView()
        initViewZs(savedInstanceState)
        initZsData()
    }

    override fun onDestroy() {
        if (subscriber) EventBus.getDefault().unregister(this)
        PlateInsideActivityUtil.getInstance().finishActivity(this)
        super.onDestroy()
    }
}
