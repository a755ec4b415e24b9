/*
 * Shows a checklist of device permissions and settings, where each row's status label comes from a
 * live check and is refreshed whenever the screen resumes or a settings screen it launched returns
 * a result. The base-class hooks initViewZs and initZsData set up the header text and click
 * handlers. Each handler first goes through loadInter, then opens the matching system or
 * manufacturer page; several also schedule ResultGuideActivity 500 ms later on the main handler.
 * The status methods share one pattern: when granted, the label shows the done text, is selected
 * and its row is disabled so it cannot be tapped again; otherwise the row is re-enabled.
 * onActivityResult maps request codes back to the status method to rerun, and onDestroy drops any
 * pending delayed starts.
 */
package com.app.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.androidx.basis.BasisTask
import com.androidx.utils.PlateMmkvUtils
import com.androidx.wall.PlateWallMsg
import com.common.utils.ClickUtils
import com.tools.utils.NotificationUtils
import com.common.utils.DeviceUtils
import com.tools.utils.PermissionUtils
import com.common.utils.PrefsStore
import com.tools.utils.SpanTextBuilder
import com.common.utils.StatusBarUtils
import com.tools.utils.UsageAccessUtils
import com.fh.translate.mastermind.R
import com.umeng.analytics.MobclickAgent
import com.common.ext.loadInter
import com.app.ui.base.BaseActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PermissionGuideActivity : BaseActivity() {

    /**
     * Request codes given to startActivityForResult; onActivityResult compares against them to
     * pick which status to refresh, so each must stay distinct from the others.
     */
    private val REQUEST_NOTIFA = 1
    private val REQUEST_BACKRUN = 2
    private val REQUEST_CODE_SET_WALLPAPER: Int = 3
    /**
     * Set once in initViewZs and compared by exact, case-sensitive string equality in the click
     * handlers and onResume; while null it matches no manufacturer branch.
     */
    private var manufacturer: String? = null
    private val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4
    /**
     * Main-looper handler used only for the delayed ResultGuideActivity launches; onDestroy clears
     * it so none of them fires after the activity is gone.
     */
    private val mHandler=Handler(Looper.getMainLooper())
    /**
     * Cached by getNotificationStatus and read by getNotification to decide whether settings must
     * be opened; both stay false until the first onResume runs the check.
     */
    private var notificationEnabled:Boolean=false
    private var notificationChannelOn:Boolean=false

    /**
     * Both flags are written on every pause, not only the first, so they read true once this
     * screen has been left at least once.
     */
    override fun onPause() {
        super.onPause()
        PrefsStore.set("isFirst", true)
        PlateMmkvUtils.set("ismine_native", true)
    }

    override fun initViewZs(savedInstanceState: Bundle?) {

        manufacturer = DeviceUtils.getManufacturer()

        // The tip is built as three segments, each followed by its own colour, so only the middle
        // percentage gets the red colour.
        SpanTextBuilder.with(findViewById(R.id.tv_boost_tip))
            .append("修复后预计提升")
            .setForegroundColor(resources.getColor(R.color.guide_text_color))
            .append("20%")
            .setForegroundColor(Color.parseColor("#F54952"))
            .append("不卡慢")
            .setForegroundColor(resources.getColor(R.color.guide_text_color))
            .create()

        val titleBarView: RelativeLayout = findViewById(R.id.rl_title_bar)
        StatusBarUtils.setPaddingSmart(this@PermissionGuideActivity, titleBarView)
    }

    override fun setZsLayoutId(): Int {
        return R.layout.activity_permission_guide
    }


    override fun initZsData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The wallpaper row's status is refreshed by onResume and also by onEvent when a
        // PlateWallMsg with code 111 arrives.
        findViewById<LinearLayout>(R.id.ll_wallpaper).setOnClickListener {
            loadInter(this){
                BasisTask.wallOpen(this@PermissionGuideActivity, false)
            }
        }

        //通知按钮
        findViewById<LinearLayout>(R.id.ll_notification).setOnClickListener {
            loadInter(this){
                getNotification()
            }
        }

        //后台弹出界面按钮
        findViewById<LinearLayout>(R.id.ll_float_window).setOnClickListener {
            loadInter(this) {
                // Models whose name contains this string take the generic overlay request even on
                // this manufacturer; its other models go to the manufacturer's manager page
                // instead.
                if ("vivo" == manufacturer) {
                    if (Build.MODEL.contains("V1921A")) {
                        PermissionUtils.requestFloatPermission(this@PermissionGuideActivity)
                    } else {
                        PermissionUtils.goVivoMainager(this@PermissionGuideActivity)
                    }
                } else {
                    PermissionUtils.requestFloatPermission(this@PermissionGuideActivity)
                }

                // Queued so the settings screen is launched first; if the activity is destroyed
                // within the 500 ms, onDestroy cancels this start.
                mHandler!!.postDelayed({
                    startActivity(Intent(this@PermissionGuideActivity, ResultGuideActivity::class.java))
                }, 500)
            }
        }

        //手机管情后台启动
        findViewById<LinearLayout>(R.id.ll_background_start).setOnClickListener {
            loadInter(this) {
                // Only the two named manufacturers get a settings page here; for any other value
                // the click only schedules the delayed result guide.
                if ("Xiaomi" == manufacturer) {
                    PermissionUtils.goMiMainager(this@PermissionGuideActivity)
                }
                if ("vivo" == manufacturer) {
                    PermissionUtils.goVivoMainager(this@PermissionGuideActivity)
                }

                mHandler!!.postDelayed({
                    startActivity(Intent(this@PermissionGuideActivity, ResultGuideActivity::class.java))
                }, 500)
            }
        }

        //锁屏显示按钮
        findViewById<LinearLayout>(R.id.ll_lock_screen).setOnClickListener {
            // Same routing as the background start row; both open the same manufacturer manager
            // pages.
            loadInter(this){
                if ("Xiaomi" == manufacturer) {
                    PermissionUtils.goMiMainager(this@PermissionGuideActivity)
                }
                if ("vivo" == manufacturer) {
                    PermissionUtils.goVivoMainager(this@PermissionGuideActivity)
                }

                mHandler!!.postDelayed({
                    startActivity(Intent(this@PermissionGuideActivity, ResultGuideActivity::class.java))
                }, 500)
            }
        }
        // The result comes back under REQUEST_BACKRUN, so onActivityResult reruns getWhite for
        // this row.
        findViewById<LinearLayout>(R.id.ll_battery_whitelist).setOnClickListener {
            loadInter(this) {
                requestIgnoreBatteryOptimizations()
            }
        }


        // The usage access settings are opened with a result code, so that onActivityResult can
        // rerun getUsage when the user returns.
        ClickUtils.doubleClick(
            findViewById(R.id.ll_usage_access),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                        loadInter(this@PermissionGuideActivity){
                            startActivityForResult(
                                Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                                RESULT_ACTION_USAGE_ACCESS_SETTINGS
                            )
                            mHandler!!.postDelayed({
                                startActivity(Intent(this@PermissionGuideActivity, ResultGuideActivity::class.java))
                            }, 500)
                        }
                }
            })
        // The usage access row is set only here and on its own activity result; onResume does not
        // refresh it.
        getUsage()
    }

    private fun getUsage() {
        // Counts as granted only when the device offers the usage access screen and the permission
        // is set; if either check is false, the row stays tappable.
        if(UsageAccessUtils.hasUsageAccessOption(this@PermissionGuideActivity) && UsageAccessUtils.isStatAccessPermissionSet(this@PermissionGuideActivity)){
            findViewById<TextView>(R.id.tv_usage_access_status).text = "已开启"
            findViewById<TextView>(R.id.tv_usage_access_status).isSelected = true
            findViewById<LinearLayout>(R.id.ll_usage_access).isEnabled = false
        }else{
            findViewById<TextView>(R.id.tv_usage_access_status).text = "去开启"
            findViewById<TextView>(R.id.tv_usage_access_status).isSelected = false
            findViewById<LinearLayout>(R.id.ll_usage_access).isEnabled = true
        }
    }


    override fun onResume() {
        super.onResume()
        // Every branch hides the lock screen and background start rows; the branches differ only
        // in the count text, which is six for the two manufacturers in the first test and four
        // otherwise.
        if ("Xiaomi" == manufacturer || "vivo" == manufacturer) {
            findViewById<TextView>(R.id.tv_item_count).text = "6"
            findViewById<LinearLayout>(R.id.ll_lock_screen).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_background_start).visibility = View.GONE
        } else if ("OPPO" == manufacturer) {
            findViewById<TextView>(R.id.tv_item_count).text = "4"
            findViewById<LinearLayout>(R.id.ll_background_start).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_lock_screen).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_item_count).text = "4"
            findViewById<LinearLayout>(R.id.ll_lock_screen).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_background_start).visibility = View.GONE
        }

        // Rechecks each status on every resume, which picks up changes made in settings even when
        // no result code comes back.
        getNotificationStatus()
        // One manufacturer reads the overlay permission through its own status helper; all other
        // devices use the generic check.
        if ("vivo" == manufacturer) {
            getVivoFloatStatus()
        } else {
            getFloat()
        }
        // These manufacturer-specific checks still set the labels and enabled state of rows that
        // were hidden above.
        if ("Xiaomi" == manufacturer) {
            getMiBackgroundStartStatus()
        }

        if ("Xiaomi" == manufacturer) {
            getMiLockScreenStatus()
        }
        if ("vivo" == manufacturer) {
            getVivoBackgroundStartStatus()
        }
        if ("vivo" == manufacturer) {
            getVivoLockScreenStatus()
        }
        getWhite()
        getWallpaperStatus()
    }

    /**
     * A set wallpaper disables the row, so BasisTask is not started again from it until the check
     * turns false.
     */
    private fun getWallpaperStatus() {
        if (PermissionUtils.isWallpaperSet(this)){
            findViewById<TextView>(R.id.tv_wallpaper_status).text = "已设置"
            findViewById<LinearLayout>(R.id.ll_wallpaper).isEnabled = false
            findViewById<TextView>(R.id.tv_wallpaper_status).isSelected = true
        }else{
            findViewById<TextView>(R.id.tv_wallpaper_status).text = "去设置"
            findViewById<LinearLayout>(R.id.ll_wallpaper).isEnabled =true
            findViewById<TextView>(R.id.tv_wallpaper_status).isSelected = false
        }
    }


    /**
     * EventBus delivers this on the main thread, so view updates are allowed here; only code 111
     * is handled. If the wallpaper is set, the row is updated as in getWallpaperStatus and one
     * analytics event is sent; otherwise only a different event is sent and the row is not
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wallMsg: PlateWallMsg) {
        if(wallMsg.getCode()==111){
            if (PermissionUtils.isWallpaperSet(this)){
                findViewById<TextView>(R.id.tv_wallpaper_status).text = "已设置"
                findViewById<LinearLayout>(R.id.ll_wallpaper).isEnabled =false
                findViewById<TextView>(R.id.tv_wallpaper_status).isSelected = true
                MobclickAgent.onEvent(this,"yy")
            }else{
                MobclickAgent.onEvent(this,"fh")
            }
        }

    }


    /**
     * Does nothing when notifications already count as enabled. On O and above, both the app
     * switch and the resident notification's channel must be on for that.
     */
    fun getNotification() {
        // On O and later either flag being off is enough to open settings; for example, an enabled
        // app with its channel off (true, false) still opens the page, and the package goes under
        // the platform extra key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationEnabled || !notificationChannelOn) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                startActivityForResult(intent, REQUEST_NOTIFA)

                mHandler!!.postDelayed({
                    startActivity(Intent(this@PermissionGuideActivity, ResultGuideActivity::class.java))
                }, 500)
            }
        } else {
            // Before O only the app-level flag is checked, and the intent carries the package and
            // uid as separate extras.
            if (!notificationEnabled) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler!!.postDelayed({
                    startActivity(Intent(this@PermissionGuideActivity, ResultGuideActivity::class.java))
                }, 500)
            }
        }
    }

    /**
     * Writes the cached flags that getNotification reads, so a click after this method runs acts
     * on the current state.
     */
    private fun getNotificationStatus() {
        notificationEnabled = NotificationUtils.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "ForegroundServiceChannel" must match the id the app creates the channel under;
            // otherwise this reports off, and the row stays enabled.
            notificationChannelOn = NotificationUtils.checkNotificationsChannelEnabled(this, "ForegroundServiceChannel")
            if (notificationEnabled && notificationChannelOn) {
                findViewById<TextView>(R.id.tv_notification_status).text = "已修复"
                findViewById<LinearLayout>(R.id.ll_notification).isEnabled = false
                findViewById<TextView>(R.id.tv_notification_status).isSelected = true
            } else {
                findViewById<TextView>(R.id.tv_notification_status).setText("去修复")
                findViewById<LinearLayout>(R.id.ll_notification).isEnabled = true
                findViewById<TextView>(R.id.tv_notification_status).isSelected = false
            }
        } else {
            // Any exception while updating the views is caught and ignored, which leaves the row
            // as it was.
            try {
                if (notificationEnabled) {
                    findViewById<TextView>(R.id.tv_notification_status).text = "已修复"
                    findViewById<LinearLayout>(R.id.ll_notification).isEnabled = false
                    findViewById<TextView>(R.id.tv_notification_status).isSelected = true
                } else {
                    findViewById<TextView>(R.id.tv_notification_status).text = "去修复"
                    findViewById<LinearLayout>(R.id.ll_notification).isEnabled = true
                    findViewById<TextView>(R.id.tv_notification_status).isSelected = false
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }

    /**
     * Generic overlay permission check, used on every manufacturer except the one routed to the
     * status helper in onResume.
     */
    private fun getFloat() {
        if (PermissionUtils.checkFloatPermission(this)) {
            findViewById<TextView>(R.id.tv_float_window_status).text = "已修复"
            findViewById<LinearLayout>(R.id.ll_float_window).isEnabled = false
            findViewById<TextView>(R.id.tv_float_window_status).isSelected = true
        } else {
            findViewById<TextView>(R.id.tv_float_window_status).text = "去修复"
            findViewById<LinearLayout>(R.id.ll_float_window).isEnabled = true
            findViewById<TextView>(R.id.tv_float_window_status).isSelected = false
        }
    }

    /**
     * A status of 1 means not granted and 0 means granted; any other value leaves the row
     * unchanged. The helper may be called twice, once per branch.
     */
    private fun getVivoFloatStatus() {
        if (PermissionUtils.getFloatPermissionStatus(this) == 1) {
            findViewById<TextView>(R.id.tv_float_window_status).text = "去修复"
            findViewById<LinearLayout>(R.id.ll_float_window).isEnabled = true
            findViewById<TextView>(R.id.tv_float_window_status).isSelected = false
        } else if (PermissionUtils.getFloatPermissionStatus(this) == 0) {
            findViewById<TextView>(R.id.tv_float_window_status).text = "已修复"
            findViewById<LinearLayout>(R.id.ll_float_window).isEnabled = false
            findViewById<TextView>(R.id.tv_float_window_status).isSelected = true
        }
    }

    /**
     * The row is enabled only when the lock-screen check returns false.
     */
    private fun getMiLockScreenStatus() {
        if (!PermissionUtils.canShowLockView(this)) {
            findViewById<TextView>(R.id.tv_lock_screen_status).text = "去开启"
            findViewById<LinearLayout>(R.id.ll_lock_screen).isEnabled = true
            findViewById<TextView>(R.id.tv_lock_screen_status).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_lock_screen_status).text = "已开启"
            findViewById<LinearLayout>(R.id.ll_lock_screen).isEnabled = false
            findViewById<TextView>(R.id.tv_lock_screen_status).isSelected = true
        }
    }

    /**
     * Only 1 counts as not granted; every other value, including unexpected ones, shows the row as
     * done and disables it.
     */
    private fun getVivoLockScreenStatus() {
        if (PermissionUtils.getVivoLockStatus(this) == 1) {
            findViewById<TextView>(R.id.tv_lock_screen_status).text = "去开启"
            findViewById<LinearLayout>(R.id.ll_lock_screen).isEnabled = true
            findViewById<TextView>(R.id.tv_lock_screen_status).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_lock_screen_status).text = "已开启"
            findViewById<LinearLayout>(R.id.ll_lock_screen).isEnabled = false
            findViewById<TextView>(R.id.tv_lock_screen_status).isSelected = true
        }
    }

    /**
     * Mirrors the lock screen check, using the background start helper and its row.
     */
    private fun getMiBackgroundStartStatus() {
        if (!PermissionUtils.canBackgroundStart(this)) {
            findViewById<TextView>(R.id.tv_background_start_status).text = "去开启"
            findViewById<LinearLayout>(R.id.ll_background_start).isEnabled = true
            findViewById<TextView>(R.id.tv_background_start_status).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_background_start_status).text = "已开启"
            findViewById<LinearLayout>(R.id.ll_background_start).isEnabled = false
            findViewById<TextView>(R.id.tv_background_start_status).isSelected = true
        }
    }

    private fun getVivoBackgroundStartStatus() {
        // Same convention as getVivoLockScreenStatus: only 1 means not granted.
        if (PermissionUtils.getvivoBgStartActivityPermissionStatus(this) == 1) {
            findViewById<TextView>(R.id.tv_background_start_status).text = "去开启"
            findViewById<LinearLayout>(R.id.ll_background_start).isEnabled = true
            findViewById<TextView>(R.id.tv_background_start_status).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_background_start_status).text = "已开启"
            findViewById<LinearLayout>(R.id.ll_background_start).isEnabled = false
            findViewById<TextView>(R.id.tv_background_start_status).isSelected = true
        }
    }

    /**
     * A package already exempt from battery optimisation disables the row, so the exemption
     * request below is not sent again.
     */
    private fun getWhite() {
        if (!PermissionUtils.isIgnoringBatteryOptimizations(this)) {
            findViewById<TextView>(R.id.tv_battery_whitelist_status).text = "去开启"
            findViewById<LinearLayout>(R.id.ll_battery_whitelist).isEnabled = true
            findViewById<TextView>(R.id.tv_battery_whitelist_status).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_battery_whitelist_status).text = "已开启"
            findViewById<LinearLayout>(R.id.ll_battery_whitelist).isEnabled = false
            findViewById<TextView>(R.id.tv_battery_whitelist_status).isSelected = true
        }
    }

    /**
     * Asks the system to exempt this package, named through a package: URI. Any exception from
     * starting the intent, such as no activity handling it, is printed and the row stays as it
     * was.
     */
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent =
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.setData(Uri.parse("package:$packageName"))
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super runs first, inside the try, and any exception from it or from a refresh is swallowed.
     * Unknown codes trigger no refresh, but onResume follows this callback and rechecks most rows
     * anyway.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_NOTIFA) {
                getNotificationStatus()
            } else if (requestCode == REQUEST_BACKRUN) {
                getWhite()
            } else if(requestCode==REQUEST_CODE_SET_WALLPAPER){
                getWallpaperStatus()
            } else if(requestCode==RESULT_ACTION_USAGE_ACCESS_SETTINGS){
                getUsage()
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Removes every pending callback and message on the handler, so queued ResultGuideActivity
     * starts never run after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler!!.removeCallbacksAndMessages(null)
    }
}
