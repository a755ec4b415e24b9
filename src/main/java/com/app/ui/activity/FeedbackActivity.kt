/*
 * Collects a feedback text, a category and an 11-digit phone number, and sends them through
 * FeedbackViewModel. initViewZs wires all the listeners. The radio group writes feedbackType, and
 * the submit click reads it when it builds the FeedbackRequest. startObserve listens to the view
 * model's feedback LiveData, shows the message it delivers and closes the screen. A reusable
 * dialog lets the user copy a fixed contact string to the clipboard.
 */
package com.app.ui.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.androidx.utils.PlateMmkvUtils
import com.data.bean.FeedbackRequest
import com.common.utils.AppInfo
import com.common.utils.DeviceUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.common.utils.StringUtils
import com.common.utils.ToastUtils
import com.fh.translate.mastermind.R
import com.extensions.text.isMobileNO
import com.presentation.viewmodel.FeedbackViewModel
import com.app.ui.base.BaseVmActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>()
{
    /**
     * The dialog is created on the first showContact call and then kept and reused by later calls.
     */
    private var mDialog:Dialog?=null
    override fun initViewZs(savedInstanceState: Bundle?)
    {
        StatusBarUtils.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.naqzui_ptspfbn_xuyes))
        StatusBarUtils.darkMode(this)
        findViewById<TextView>(R.id.bbrh_yqoqji).text="意见反馈"
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener {
            this@FeedbackActivity.finish()
        }
        findViewById<EditText>(R.id.ooszxhi_wjqtwcm).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This only warns and does not cut the text. Each change that leaves 300 or more
                // characters shows the toast again.
                if (findViewById<EditText>(R.id.ooszxhi_wjqtwcm)!!.text.length >= 300)
                {
                    ToastUtils.showShort("已达到最大输入限制")

                }

            }
            override fun afterTextChanged(editable: Editable) {

            }
        })
        // Each choice sets feedbackType to 1, 99, 2 or 3. It gives the chosen button the
        // fzqq_nqyuq color and the other three the cxinj_jtjuhr color.
        findViewById<RadioGroup>(R.id.ifhfou_otioio_bohj).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.daevf_uxks->{
                     feedbackType=1
                    findViewById<RadioButton>(R.id.daevf_uxks).setTextColor(resources.getColor(R.color.fzqq_nqyuq))
                    findViewById<RadioButton>(R.id.pdjeeyd_rajgu_ipzxal).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                    findViewById<RadioButton>(R.id.qzzodm_kbtz).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                    findViewById<RadioButton>(R.id.ands_ncrpxd_rkqwmx).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                }
                R.id.ands_ncrpxd_rkqwmx->{
                    feedbackType=99
                    findViewById<RadioButton>(R.id.daevf_uxks).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                    findViewById<RadioButton>(R.id.pdjeeyd_rajgu_ipzxal).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                    findViewById<RadioButton>(R.id.qzzodm_kbtz).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                    findViewById<RadioButton>(R.id.ands_ncrpxd_rkqwmx).setTextColor(resources.getColor(R.color.fzqq_nqyuq))
                }
                R.id.pdjeeyd_rajgu_ipzxal->{
                    feedbackType=2
                    findViewById<RadioButton>(R.id.daevf_uxks).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                    findViewById<RadioButton>(R.id.pdjeeyd_rajgu_ipzxal).setTextColor(resources.getColor(R.color.fzqq_nqyuq))
                    findViewById<RadioButton>(R.id.qzzodm_kbtz).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                    findViewById<RadioButton>(R.id.ands_ncrpxd_rkqwmx).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                }
                R.id.qzzodm_kbtz->{
                    feedbackType=3
                    findViewById<RadioButton>(R.id.daevf_uxks).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                    findViewById<RadioButton>(R.id.pdjeeyd_rajgu_ipzxal).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                    findViewById<RadioButton>(R.id.qzzodm_kbtz).setTextColor(resources.getColor(R.color.fzqq_nqyuq))
                    findViewById<RadioButton>(R.id.ands_ncrpxd_rkqwmx).setTextColor(resources.getColor(R.color.cxinj_jtjuhr))
                }
            }

        }
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener {
            this@FeedbackActivity.finish()
        }
        findViewById<TextView>(R.id.qbor_efwzaf_ostn).setOnClickListener {
            // The number must be exactly 11 characters and pass isMobileNO, so a 10-digit entry
            // stops here before the content is checked.
            if (findViewById<EditText>(R.id.hyoplvs_qzqswg_rcqcsx).text.toString().length!=11||!findViewById<EditText>(R.id.hyoplvs_qzqswg_rcqcsx).text.toString().isMobileNO())
            {
                ToastUtils.showShort("请输入正确的手机号码")
            }else if (StringUtils.isEmpty(findViewById<EditText>(R.id.ooszxhi_wjqtwcm).text.toString().trim { it <= ' ' })||StringUtils.isEmpty(findViewById<EditText>(R.id.hyoplvs_qzqswg_rcqcsx).text.toString().trim { it <= ' ' })||findViewById<EditText>(R.id.hyoplvs_qzqswg_rcqcsx).text.toString().length!=11)
            {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
            }else
            {
                // The request gets the fixed source "zdxfy", the app version, the device id, the
                // trimmed content and phone number, and the current feedbackType.
                var params=FeedbackRequest()
                params.appSource="zdxfy"
                params.appVersion=AppInfo.getAppVersionName()
                params.deviceId=DeviceUtils.getUniqueDeviceId()
                params.content=findViewById<EditText>(R.id.ooszxhi_wjqtwcm).text.toString().trim { it <= ' ' }
                params.contactInformation=findViewById<EditText>(R.id.hyoplvs_qzqswg_rcqcsx).text.toString().trim { it <= ' ' }
                params.feedbackType=feedbackType
                mViewModel.getFeedback(params)
            }
        }
        findViewById<TextView>(R.id.kjpfx_nckyl).setOnClickListener {
            showContact()
        }
    }
    /**
     * This keeps the value 1, matching the first radio case, until the user picks another option.
     */
    var feedbackType=1

    override fun initVM(): FeedbackViewModel = getViewModel()

    override fun startObserve()
    {
        // The observer is tied to this activity's lifecycle. Every value it receives is shown and
        // then the activity finishes, whatever the message says.
        mViewModel.feedback.observe(this, Observer {
            ToastUtils.showShort(it)
            finish()
        })
    }
    /**
     * This writes the same two flags as the about screen, on every pause.
     */
    override fun onPause()
    {
        super.onPause()
        PrefsStore.set("isFirst", true)
        PlateMmkvUtils.set("ismine_native", true)
    }
    /**
     * The content view and both click listeners are set again on each call, so the reused dialog
     * always has fresh views and handlers.
     */
    private fun showContact(){
        if (mDialog==null)
        {
            mDialog = Dialog(this, R.style.iivjw_kjpr)

        }
      // This is always true after the block above, so the dialog is configured and shown on every
      // call.
      if (mDialog!=null)
      {
          mDialog!!.setContentView(R.layout.kesghxd_nalast_chybv)
          mDialog!!.findViewById<View>(R.id.haoi_qaqmu_euhpbx).setOnClickListener {
                  if (mDialog!=null)
                  {
                      mDialog!!.dismiss()
                  }
              }

          // The copy button puts the plain text "123456789" with the label "Label" on the primary
          // clip. The toast uses the application context, so it does not depend on the dialog's
          // window.
          mDialog!!.findViewById<View>(R.id.btn_update).setOnClickListener {
                  val cmb = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                  cmb.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
                  Toast.makeText(this.getApplication(), "复制成功", Toast.LENGTH_SHORT).show()
              }
          // Tapping outside the dialog cancels it. The close view dismisses it the same way.
          mDialog!!.setCanceledOnTouchOutside(true)
          mDialog!!.show()
      }
    }

    override fun initZsData()
    {
    }

    override fun setZsLayoutId(): Int
    {
         return R.layout.lqejcko_iyuudgj_yvisyri
    }

}
