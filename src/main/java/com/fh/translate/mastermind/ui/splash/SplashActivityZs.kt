/*
 * Runs the launch screen. It settles user agreement, fetches remote config, may ask for the
 * phone-state permission, plays an animation, tries up to two splash loads in a container, and
 * then opens MainActivity. Control goes from initViewZs through agreeDialog or straight to
 * checkAndRequestPermission and then next(). Config loading runs alongside and meets next()
 * through the isGetLASwitch and isLoaSplash flags, so whichever of the two finishes second may
 * start loadSplash. mGoMainTask on mHandler is a fallback timer re-armed at 5000 or 2000 ms,
 * watchdogHandler bounds each splash attempt at 10000 ms, and toHome is the exit.
 */
package com.fh.translate.mastermind.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.androidx.basis.BasisTask
import com.androidx.basis.fore.linser.NetListener
import com.androidx.media.ContentProvider
import com.androidx.provider.callback.ClassifyListener
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.provider.tools.LuckResult
import com.androidx.utils.PlateMmkvUtils
import com.common.util.ChannelUtils
import com.common.utils.PrefsStore
import com.fh.translate.mastermind.R
import com.storage.prefs.AgreementPrefs
import com.tbruyelle.rxpermissions2.RxPermissions
import com.client.api.CookieApiClient
import com.client.api.NEW_URL
import com.home.ui.MainActivity
import com.app.ui.base.BaseActivity
import com.app.base.AppContext
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity() {

    /**
     * Set once the config fetch in initViewZs has finished, so getConfig() reuses that result
     * instead of calling getConfAll a second time.
     */
    var isRequest = false

    /**
     * Set by onShow of either splash attempt; after the second attempt closes, it picks between
     * going home at once and waiting 2000 ms.
     */
    private var isShowSplash = false
    private var premissDia: PermissionDialog? = null
    private val mHandler = Handler()
    /**
     * Fallback that leaves the splash; because of the guard in toHome, any extra run does nothing.
     */
    private val mGoMainTask = Runnable {
        toHome()
    }

    private var isOpen = true
    /**
     * Spread into requestEachCombined in checkAndRequestPermission; it is the only permission
     * asked for.
     */
    val permissions: Array<String> =
        arrayOf(Manifest.permission.READ_PHONE_STATE)

    /**
     * Set true by getAllConfigFinish after LuckResult init succeeds; next() reads it to tell
     * whether config is ready.
     */
    private var isGetLASwitch: Boolean? = false
    /**
     * Set true by next() when it ran before config was ready, telling getAllConfigFinish to start
     * loadSplash itself; next() resets it to false when it starts the load.
     */
    private var isLoaSplash: Boolean? = false
    /**
     * Kept apart from mHandler, so removeCallbacksAndMessages(null) here leaves a pending
     * mGoMainTask untouched.
     */
    private val watchdogHandler = Handler(Looper.getMainLooper())
    /** The splash attempt running now (0 first, 1 second). */
    private var splashAttempt = 0

    /**
     * There are three ways in. If exeTaskEventResultBoolen(null, 5) already passes, agreement is
     * saved and SDK init and the permission step run at once. Otherwise, channels outside the
     * three listed first get the OAID, which decides whether config is fetched before the check is
     * repeated. The listed channels go straight to agreeDialog.
     */
    override fun initViewZs(savedInstanceState: Bundle?) {

        // Started first and not awaited, so the agreement URLs it stores may arrive after the
        // dialog is already open.
        getAgreementList()

        //判断是否需要弹出用户协议
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {

            AgreementPrefs.saveAgreement(true)
            getZMAllConfigForLm()
            initSDK()
            checkAndRequestPermission()

        } else {
            if (ChannelUtils.getChannel(this) != "xiaomisd" && ChannelUtils.getChannel(this) != "xxl" && ChannelUtils.getChannel(this) != "xxl-ss") {

                // With no OAID the fetch here is skipped, isRequest stays false, and getConfig()
                // does the fetch later.
                BasisTask.getOaid { oaid ->
                    //获取OAID
                    if (oaid == null || oaid.isEmpty()) {
                        getZMAllConfigForLm()
                        agreeDialog()
                    } else {
                        BasisTask.getConfAll(object : NetListener() {
                            override fun onFinish() {
                                // Set before getZMAllConfigForLm so that, on lm channels,
                                // getConfig() skips a second getConfAll.
                                isRequest = true
                                getZMAllConfigForLm()

                                //判断是否需要弹出用户协议
                                if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
                                    AgreementPrefs.saveAgreement(true)
                                    initSDK()
                                    checkAndRequestPermission()
                                } else {

                                    agreeDialog()
                                }
                            }
                        })
                    }
                }
            } else {
                agreeDialog()
            }
        }

    }


    /**
     * Casts AppContext.CONTEXT, so a context that is not an AppContext throws ClassCastException.
     */
    fun initSDK() {
        (AppContext.CONTEXT as AppContext).initSDK()
    }


    /**
     * A stored agreement skips the dialog. On agree, the SDK starts at once, except on channels
     * containing either listed name, where both BasisTask switches must also be on. The click
     * upload runs only when the stored agreementDialogIsClick flag is set. Declining finishes the
     * activity without opening MainActivity.
     */
    fun agreeDialog() {

        if (AgreementPrefs.isAgree()) {
            checkAndRequestPermission()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementPrefs.saveAgreement(true)
                    BasisTask.setAgree(true)
                    if (ChannelUtils.getChannel(this@SplashActivityZs).contains("vivo") || ChannelUtils.getChannel(this@SplashActivityZs).contains(
                            "honor"
                        )
                    ) {
                        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                            if (PlateMmkvUtils.getBoolean("agreementDialogIsClick")) {
                                BasisTask.uploadClickPriAgree()
                            }
                            initSDK()
                        }
                    } else {
                        if (PlateMmkvUtils.getBoolean("agreementDialogIsClick")) {
                            BasisTask.uploadClickPriAgree()
                        }
                        initSDK()
                    }
                    if (ChannelUtils.getChannel(this@SplashActivityZs) == "xiaomisd" || ChannelUtils.getChannel(
                            this@SplashActivityZs
                        ) == "xxl"
                    ) {

                    } else if (ChannelUtils.getChannel(this@SplashActivityZs) == "xxl-ss") {

                    }
                    // Reached on every agree, whatever the SDK branches above did.
                    checkAndRequestPermission()
                }

                override fun onDelay() {
                    finish()
                }

            })
        }
    }


    /**
     * One channel gets fixed agreement URLs. The rest fetch them and map protocolType 1, 2, 7 and
     * 8 to the four keys. Other types are ignored, a later entry of the same type overwrites an
     * earlier one, and any exception leaves the stored values as they were.
     */
    private fun getAgreementList() {
        if (ChannelUtils.getChannel(this) == "baidu"){

            PrefsStore.set("privacy_agreement", "https://h5.protocol-host.example/protocol-config/zdxfy/5a7122b216ea46959cc51d49f3aefdc5.html")
            PrefsStore.set("user_agreement", "https://h5.protocol-host.example/protocol-config/zdxfy/db619ff608fd4bf6875ac606d1cef9ea.html")
            PrefsStore.set("sdk_list_agreement", "https://h5.protocol-host.example/protocol-config/zdxfy/422d7ea39afe448898c771c2d5652ef5.html")
            PrefsStore.set("detailed_list_agreement", "https://h5.protocol-host.example/protocol-config/zdxfy/30e43258fc7541edb9b37721a28d9364.html")
        } else {

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = CookieApiClient(NEW_URL).service.getAgreementConfig()
                    val result = response.data
                    if (response.code == 200 && result != null) {
                        result?.forEach { it ->
                            if (it?.protocolType == 1) {
                                PrefsStore.set("privacy_agreement", it?.protocolUrl)
                            }
                            if (it?.protocolType == 2) {
                                PrefsStore.set("user_agreement", it?.protocolUrl)
                            }
                            if (it?.protocolType == 7) {
                                PrefsStore.set("sdk_list_agreement", it?.protocolUrl)
                            }
                            if (it?.protocolType == 8) {
                                PrefsStore.set("detailed_list_agreement", it?.protocolUrl)
                            }

                        }
                    }
                } catch (e: Exception) {
                }
            }
        }

    }

    fun toHome() {

        // Guard so that the several timers and callbacks that can each call toHome() start
        // MainActivity only once, and only after the user has agreed.
        if (isOpen && AgreementPrefs.isAgree()) {
            isOpen = false
            //隐藏起始页
            AppContext.CONTEXT.sendBroadcast(Intent("clearactivity_action"))
            val openMainIntent = Intent(
                this,
                MainActivity::class.java
            )
            // If MainActivity is already in the task, the activities above it are cleared rather
            // than a new copy being stacked on top.
            openMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(openMainIntent)
            finish()
        }
    }


    /**
     * 检查并申请权限.
     */
    fun checkAndRequestPermission() {


        // Runs only for channels not ending in "lm"; those ending in "lm" fetch config earlier
        // through getZMAllConfigForLm(). Each channel therefore fetches config once.
        getZMAllConfigForNonLm()
        // Channels starting with this prefix skip the permission request entirely.
        if (ChannelUtils.getChannel(this).startsWith("vivo")) { //如果是vivo渠道直接下一步不申请权限
            next()
        } else if (ChannelUtils.getChannel(this).endsWith("lm") && Date().time - PrefsStore.getLong(
                "permission"
            ) > 1000 * 60 * 60 * 24 * 2
        ) {  //每两天请求一次权限
            // The window is 1000*60*60*24*2 = 172,800,000 ms; stamping the current time here makes
            // the next request on an lm channel wait that long.
            PrefsStore.set("permission", Date().time)

            // The explanation dialog appears once while the stored flag stays set, but the system
            // request itself repeats every two days.
            if (!PrefsStore.getBoolean("permissdialog_isShow")) {
                premissDia = PermissionDialog(this, "0")
                Handler(Looper.getMainLooper()).postDelayed({
                    premissDia?.show()
                }, 500)
                PrefsStore.set("permissdialog_isShow", true)
            }

            // requestEachCombined emits one combined result for all the listed permissions.
            RxPermissions(this).requestEachCombined(*permissions)
                .subscribe { permission ->
                    premissDia?.dismiss()
                    // Cleared, so an answer within 500 ms also cancels the posted show.
                    premissDia = null

                    // 无论是否授予权限都继续
                    next()
                }
        } else {
            // Other channels, and lm channels asked within the last two days, continue without a
            // request.
            next()
        }

    }

    /**
     * Shows the Lottie animation and arms a 5000 ms fallback to home. If config is ready and both
     * switches are on, the splash loads now, and loadSplash cancels the fallback. If the switches
     * are off, the fallback shrinks to 2000 ms. If config is not ready, it only sets isLoaSplash.
     */
    fun next() {
        if (premissDia != null) {
            premissDia!!.dismiss()
        }

        findViewById<LottieAnimationView>(R.id.splash_lottie).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.splash_lottie).playAnimation()
        mHandler.postDelayed(mGoMainTask, 5000)
        if (isGetLASwitch!!) {
            isLoaSplash = false
            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        } else {
            isLoaSplash = true
        }
    }

    private fun getZMAllConfigForNonLm() {
        if (!ChannelUtils.getChannel(this).endsWith("lm")) {
            getConfig()
        }
    }

    /**
     * Called from initViewZs before agreement is settled, so lm channels fetch config early.
     */
    fun getZMAllConfigForLm() {
        if (ChannelUtils.getChannel(this).endsWith("lm")) {
            getConfig()
        }
    }

    /**
     * In both branches the work continues in callComplete, either right away or when getConfAll
     * finishes.
     */
    private fun getConfig() {
        if (!isRequest) {
            BasisTask.getConfAll(object : NetListener() {
                override fun onFinish() {
                    callComplete()
                }
            })
        } else {
            callComplete()
        }
    }

    /**
     * initwork runs only when exeTaskEventResultBoolen(null, 5) passes. Unless LuckResult init
     * succeeds, mGoMainTask is left pending at 2000 ms; on success, getAllConfigFinish takes over.
     */
    private fun callComplete() {
        BasisTask.uploadLaunchAndBj()
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            (AppContext.CONTEXT as AppContext).initwork()
        }


        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            LuckResult.init(applicationContext, object : ClassifyListener {
                override fun success() {
                    getAllConfigFinish()
                }

                override fun error(err: String?) {
                    mHandler.removeCallbacks(mGoMainTask)
                    mHandler.postDelayed(mGoMainTask, 2000)
                }
            })
        } else {
            mHandler.removeCallbacks(mGoMainTask)
            mHandler.postDelayed(mGoMainTask, 2000)
        }

        ContentProvider.getTime()
    }

    private fun getAllConfigFinish() {

        isGetLASwitch = true
        if (isLoaSplash!!) {
            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }
    }

    /**
     * loadType 0 is the first attempt and 1 the second, both shown in splash_container. Removing
     * mGoMainTask hands timing to the watchdog. For example, if attempt 0 never calls back, after
     * 10 s attempt 1 starts and splashAttempt becomes 1, so a late onClose from attempt 0 is
     * ignored; attempt 1 then goes home on close or after another 10 s.
     */
    private fun loadSplash(loadType: Int = 0) {

        mHandler.removeCallbacks(mGoMainTask)
        splashAttempt = loadType
        LuckWork.loadS(
            this,
            BasisTask.getBasisEntryByPID(BasisTask.decryption(if (loadType == 0) BasisTask.BASIS_ZERO else BasisTask.BASIS_ZERO)),
            findViewById<FrameLayout>(R.id.splash_container),
            true,
            object : ResourceCallback {
                override fun onShow() {
                    // A first attempt that answers after the watchdog started the second is stale.
                    if (loadType != splashAttempt) return
                    watchdogHandler.removeCallbacksAndMessages(null)
                    isShowSplash = true
                }

                override fun onClose() {
                    if (loadType != splashAttempt) return
                    watchdogHandler.removeCallbacksAndMessages(null)

                    // Closing the first attempt starts the second even when the first was shown.
                    if (loadType == 0) {
                        loadSplash(1)
                    } else {

                        // If no attempt reported onShow, home is reached through the 2000 ms
                        // fallback rather than at once.
                        if (isShowSplash) {

                            toHome()
                        } else {
                            mHandler.postDelayed(mGoMainTask, 2000)
                        }
                    }


                }

            })

        // Clearing first replaces any earlier watchdog, so only the one for the current attempt
        // can fire.
        if (loadType == 0) {
            watchdogHandler.removeCallbacksAndMessages(null)
            watchdogHandler.postDelayed({
                loadSplash(1)
            }, 10000)

        } else {
            watchdogHandler.removeCallbacksAndMessages(null)
            watchdogHandler.postDelayed({

                toHome()
            }, 10000)
        }

    }

    override fun initZsData() {

    }

    override fun setZsLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed so the splash cannot be left during loading.
        return if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending home navigation so a finished activity does not start MainActivity.
        // Pending tasks on watchdogHandler are not removed here.
        mHandler.removeCallbacksAndMessages(null)
    }
}
