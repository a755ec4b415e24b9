/*
 * Builds the account settings screen, where each row opens a page, toggles a stored preference,
 * checks for an update or confirms a logout. Most row taps pass through ClickUtils.doubleClick and
 * then loadInter, and the real action runs inside the loadInter lambda. An update check sends an
 * UpdateRequest through the view model, and startObserve turns the reply into either a dialog or a
 * toast. Revoking the agreement and cancelling the account both post the shared mLogoutTask on
 * mLogoutHandler with a 3000 ms delay. That task clears the stored consent, push and login values
 * and then closes every activity.
 */
package com.app.ui.activity

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.androidx.utils.PlateMmkvUtils
import com.app.dialog.AccountCancelDialog
import com.app.dialog.PrivacyRevokeDialog
import com.app.dialog.VersionUpdateDialog
import com.data.bean.UpdateRequest
import com.data.bean.VersionInfo
import com.common.utils.AppInfo
import com.common.util.ChannelUtils
import com.common.utils.ClickUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.util.UpdateChecker
import com.fh.translate.mastermind.R
import com.google.gson.Gson
import com.storage.prefs.AgreementPrefs
import com.storage.prefs.SettingsStore
import com.umeng.analytics.MobclickAgent
import com.common.ext.click
import com.common.ext.loadInter
import com.common.ext.loadNative
import com.mvvm.viewmodel.AccountViewModel
import com.app.ui.base.BaseVmActivity
import com.core.ui.web.WebLauncher
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AccountSettingsActivity : BaseVmActivity<AccountViewModel>() {

    /**
     * Created on the first revoke tap and reused after that. Its sure-listener is set again on
     * every tap, so only the latest listener is active.
     */
    private var deleteUserDialog: PrivacyRevokeDialog? = null
    /**
     * First step of account cancellation, built with mode 0. Agreeing here opens
     * unRegistAccountDialogTwo.
     */
    private var unRegistAccountDialog:AccountCancelDialog? = null
    /**
     * Second cancellation step, built with mode 1 in showUnRegistAccoutTwo. Its confirm posts the
     * same logout task as the revoke dialog.
     */
    private var unRegistAccountDialogTwo:AccountCancelDialog? = null
    private var versionDialog: VersionUpdateDialog? = null
    /**
     * Bound to the main looper, so mLogoutTask runs on the UI thread and can safely call
     * popAllActivity.
     */
    var mLogoutHandler:Handler = Handler(Looper.getMainLooper())
    val mLogoutTask:Runnable = Runnable {
        // Drops any other pending post first, so tapping confirm twice within the 3 s still runs
        // this body once per remaining post at most, and nothing else queued on mLogoutHandler fires
        // after logout.
        mLogoutHandler.removeCallbacksAndMessages(null)
        // Consent is cleared both in AgreementPrefs and in BasisTask, and push is turned off,
        // before any login data is reset.
        AgreementPrefs.saveAgreement(false)
        BasisTask.setAgree(false)
        SettingsStore.getInstance().setPush(false)
        //取消登录
        PlateMmkvUtils.set("login_token", "")
        // Logout leaves login_token and login_phone as empty strings rather than removing them,
        // and sets is_login to false.
        PlateMmkvUtils.set("is_login", false)
        PlateMmkvUtils.set("login_phone", "")
        // Runs last, so every stored value has already been reset by the time the activities
        // close.
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

    /**
     * Sets both flags to true each time the screen pauses, which includes opening another screen
     * from one of the rows below.
     */
    override fun onPause() {
        super.onPause()
        PrefsStore.set("isFirst", true)
        PrefsStore.set("isFirst1", true)
    }
    /**
     * Supplies the layout that initViewZs looks up views in.
     */
    override fun setZsLayoutId(): Int {
        return R.layout.lywui_nsha_hosmuhh
    }

    /**
     * Wires every view once. No row state is refreshed later except the push button, which changes
     * only when tapped.
     */
    override fun initViewZs(savedInstanceState: Bundle?) {

        // Pads the top bar below the status bar, and darkMode is called with false.
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.naqzui_ptspfbn_xuyes))
        StatusBarUtils.darkMode(this, false)
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener {
            finish()
        }
        //加载原生广告
        loadNative(findViewById<FrameLayout>(R.id.qowxy_wtvevts_etnfhk))
        //备案
        findViewById<TextView>(R.id.nwdgbaj_zixhixh).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // This row opens its page with a fourth argument of 1. The agreement rows pass 0, and the
        // SDK list rows leave it out.
        ClickUtils.doubleClick(
            findViewById<TextView>(R.id.nwdgbaj_zixhixh),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        WebLauncher.showWeb(
                            this@AccountSettingsActivity,
                            "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                            "备案",
                            1
                        )
                    }
                }
            })

        //推送开关
        findViewById<ImageButton>(R.id.kwzjh_xggoad).isSelected = SettingsStore.getInstance().getPush()
        // loadInter gets an empty lambda here, so the toggle itself does not wait on it. Example:
        // stored push false shows the button unselected; one tap flips it to selected and saves
        // true.
        click(findViewById<ImageButton>(R.id.kwzjh_xggoad)){
            loadInter(this) {}
            findViewById<ImageButton>(R.id.kwzjh_xggoad).isSelected = !findViewById<ImageButton>(R.id.kwzjh_xggoad).isSelected
            SettingsStore.getInstance().setPush(findViewById<ImageButton>(R.id.kwzjh_xggoad).isSelected)
        }

        // Decided once per creation from BasisTask with arguments null and 5. Whether the
        // permission-guide row shows is not checked again later.
        if (BasisTask.exeTaskEventResultBoolen(
                null,
                5
            )
        ) {
            findViewById<LinearLayout>(R.id.nzdhfmh_fpfkdjm_qfbp).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.nzdhfmh_fpfkdjm_qfbp).visibility = View.GONE
        }

        // Shows the running version name with a prefix. For example, version name 1.2.0 displays
        // as "V 1.2.0".
        findViewById<TextView>(R.id.xzjdssm_bkjmpfi_cxpduzw).text =
            "V " + AppInfo.getAppVersionName()


        //PermissionGuideActivity

        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.nzdhfmh_fpfkdjm_qfbp),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        startActivity<PermissionGuideActivity>()
                    }
                }
            })

        //反馈建议
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.msztee_runapq),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        startActivity<FeedbackActivity>()
                    }
                }
            })
        //关于我们
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.fvfdqs_bxtttzq),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        startActivity<AboutActivity>()
                    }
                }
            })
        //隐私政策
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.zrov_owrn),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        // The analytics event is logged in the same callback that opens the
                        // privacy page, just before it opens.
                        MobclickAgent.onEvent(this@AccountSettingsActivity, "ysxy")
                        WebLauncher.showWeb(
                            this@AccountSettingsActivity,
                            "privacy_agreement",
                            "隐私政策",
                            0
                        )
                    }
                }
            })
        //用户协议
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.feut_yilxtdd_hlrfvt),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        MobclickAgent.onEvent(this@AccountSettingsActivity, "yhxy")
                        WebLauncher.showWeb(
                            this@AccountSettingsActivity,
                            "user_agreement",
                            "用户协议",
                            0
                        )
                    }
                }
            })
        //版本更新
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.nxzrqyz_zihn_btma),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        // Only sends the request. The reply arrives through mViewModel.data and is
                        // handled in startObserve. If mViewModel is null, nothing is sent and
                        // nothing is shown.
                        val updateRequest = UpdateRequest()
                        updateRequest.appSource = "zdxfy"
                        updateRequest.channelName = ChannelUtils.getChannel(this@AccountSettingsActivity)
                        updateRequest.configKey = "version_message_info"
                        mViewModel?.getMainUpdate(updateRequest)
                    }
                }
            })
        //如果是vivo通道 隐藏注销
        val channel = ChannelUtils.getChannel(this)
        // Only hides the row. The click handler below is still attached. A channel of "vivo_store"
        // hides it; any channel without the "vivo" prefix keeps it.
        if (channel.startsWith("vivo")) {
            findViewById<LinearLayout>(R.id.htanyif_batsk).visibility = View.GONE
        }
        //注销账户
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.htanyif_batsk),
            object : ClickUtils.OnEvent {
                // Unlike the other rows, cancellation skips loadInter. The first dialog is created
                // once, and agreeing moves on to the second step.
                override fun onEventClick() {
                    if (unRegistAccountDialog == null) {
                        unRegistAccountDialog = AccountCancelDialog(this@AccountSettingsActivity,0)
                    }
                    unRegistAccountDialog?.setSurekListen(object :
                        AccountCancelDialog.OnClickListen {
                        override fun onClickAgree() {
                            showUnRegistAccoutTwo()
                        }
                    })
                    unRegistAccountDialog?.show()
                }
            })

        //撤回协议
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.yeiqnh_smpjug_kvcuyl),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        if (deleteUserDialog == null) {
                            deleteUserDialog =
                                PrivacyRevokeDialog(this@AccountSettingsActivity)
                        }

                        // On confirm, a toast says the app exits in 3 s, and mLogoutTask is posted
                        // with a 3000 ms delay on mLogoutHandler.
                        deleteUserDialog?.setSureListen(object :
                            PrivacyRevokeDialog.OnClickListen {
                            override fun onClickSure() {
                                Toast.makeText(this@AccountSettingsActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                                mLogoutHandler.postDelayed(mLogoutTask, 3000L)
                            }
                        })
                        deleteUserDialog?.show()
                    }
                }
            })

        //第三方sdk列表
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.xjdz_csnblxx),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        WebLauncher.showWeb(
                            this@AccountSettingsActivity,
                            "sdk_list_agreement",
                            "第三方SDK列表"
                        )
                    }
                }
            })

        //收集个人信息明示清单
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.bdlht_tmzb),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@AccountSettingsActivity) {
                        WebLauncher.showWeb(
                            this@AccountSettingsActivity,
                            "detailed_list_agreement",
                            "收集个人信息明示清单"
                        )
                    }
                }
            })
    }

    /**
     * 注销账户相关逻辑
     */

    fun showUnRegistAccoutTwo() {
        // Same reuse rule as the first step: the dialog is created once, and the listener is set
        // again on every call.
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = AccountCancelDialog(this,1)
        }
        unRegistAccountDialogTwo?.setSurekListen(object : AccountCancelDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@AccountSettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // Posts the same task as revoking the agreement, so both paths end with the same
                // cleared state and closed activities.
                mLogoutHandler.postDelayed(mLogoutTask, 3000L)
            }
        })
        unRegistAccountDialogTwo?.show()
    }

    /**
     * Left empty. All setup happens in initViewZs, and data handling happens in startObserve.
     */
    override fun initZsData() {


    }

    //获取vm
    override fun initVM(): AccountViewModel = getViewModel()

    //监听数据观察者
    override fun startObserve() {
        // Parses configValue into VersionInfo on every emission. If status is 1 and versionId is
        // newer according to UpdateChecker, a dialog opens. If status is 1 but the version is not
        // newer, or if status is anything other than 1, a "latest version" toast shows. If status
        // is 1 but versionInfo or versionId is null, nothing is shown.
        mViewModel?.data?.observe(this) {
            val versionInfo: VersionInfo? =
                Gson().fromJson(it.configValue, VersionInfo::class.java)
            //比较版本号
            if (it.status == 1) {
                if (versionInfo != null && versionInfo.versionId != null) {
                    if (UpdateChecker.isUpdata(
                            AppInfo.getAppVersionName(),
                            versionInfo.versionId!!
                        )
                    ) {
                        //开启升级对话框
                        versionDialog = VersionUpdateDialog(
                            this,
                            versionInfo.versionId!!,
                            versionInfo.versionBody ?: "",
                            versionInfo.downloadUrl ?: "",
                            versionInfo.mustUpdate ?: 0
                        )
                        versionDialog!!.show()

                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }

                }
            } else {
                ToastUtils.showShort("您已是最新版本")
            }
        }

    }




}
