package com.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.fh.translate.mastermind.R

/** See-through hint laid over a system settings page; any tap closes it. */
class ResultGuideActivity : BaseActivity() {

    override fun setZsLayoutId(): Int = R.layout.activity_result_guide

    override fun initViewZs(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_result_guide).text = "找到【${getString(R.string.app_name)}】，打开右侧开关即可"
        findViewById<View>(R.id.result_guide_root).setOnClickListener { finish() }
    }

    override fun initZsData() {
    }
}
