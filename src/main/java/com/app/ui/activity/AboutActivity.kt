/*
 * Shows a fixed about screen with a title, the app version prefixed with "V", and a back button
 * that finishes the activity.
 */
package com.app.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.androidx.utils.PlateMmkvUtils
import com.common.utils.AppInfo
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.fh.translate.mastermind.R
import com.app.ui.base.BaseActivity

class AboutActivity : BaseActivity()
{
    override fun initViewZs(savedInstanceState: Bundle?)
    {
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener {
            this@AboutActivity.finish()
        }
    }
    override fun onPause()
    {
        super.onPause()
        // On every pause, including the one just before finishing, this writes true under
        // "isFirst" in PrefsStore and under "ismine_native" in PlateMmkvUtils.
        PrefsStore.set("isFirst", true)
        PlateMmkvUtils.set("ismine_native", true)
    }

    override fun initZsData()
    {
        StatusBarUtils.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.naqzui_ptspfbn_xuyes))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.bbrh_yqoqji).text="关于我们"
        // The version name is appended with no separator, so a version name of 1.2.0 shows as
        // V1.2.0.
        findViewById<TextView>(R.id.gfsfvev_nlxk).text="V"+AppInfo.getAppVersionName()
    }

    override fun setZsLayoutId(): Int
    {
        return R.layout.icwzaae_eqytuxf_ebmr
    }

}
