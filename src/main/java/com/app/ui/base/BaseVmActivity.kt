package com.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/** BaseActivity with a view model: mViewModel is ready before initViewZs; startObserve runs after initZsData. */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun beforeInitView() {
        mViewModel = initVM()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
