/*
 * Shows either an agreement page or a given web address in a WebView inside a portrait screen with
 * a title bar and a back button. onCreate sets the layout, then initZsData reads the "url",
 * "title" and "type" extras before initViewsAndEvents decides what to load. For the four agreement
 * keys, the address comes from a URL stored in PrefsStore under that same key. When the stored URL
 * is missing, or the type is 0, getAgreementList fetches the agreement config, stores each
 * protocol URL under its key and then calls loadWebView. The request runs in requestScope, which
 * onDestroy cancels.
 */
package com.core.ui.web

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.androidx.utils.PlateMmkvUtils
import com.storage.prefs.AgreementPrefs
import com.client.api.CookieApiClient
import com.client.api.NEW_URL
import com.common.util.ChannelUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.fh.translate.mastermind.R
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class AgreementWebActivity : AppCompatActivity() {

    /** The agreement-list request; cancelled when the screen is destroyed. */
    private val requestScope = MainScope()

    /**
     * Either one of the four agreement keys, which names a PrefsStore entry, or, when mType is
     * nonzero, a literal address loaded as given.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    /**
     * 0, which is also the default when the extra is missing, always triggers a fresh fetch
     * whatever mUrl is. Any other value tries the stored URL first.
     */
    private var mType = 0
    /**
     * These getters call findViewById on every access and never cache the view, so they only work
     * after setContentView in onCreate.
     */
    private val titleBar: android.view.View get() = findViewById(R.id.naqzui_ptspfbn_xuyes)
    private val webView: WebView get() = findViewById(R.id.qeihle_spcipi_itsrl)
    private val titleView: android.widget.TextView get() = findViewById(R.id.bbrh_yqoqji)
    private val backView: android.view.View get() = findViewById(R.id.bhzee_efomr)

    /**
     * Missing extras fall back to "" and 0, so an intent without "type" takes the fetch path.
     */
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
        mType = extras.getInt("type", 0)
    }

    /**
     * Each pause writes true to these three flags; this class never reads them.
     */
    override fun onPause() {
        super.onPause()
        PrefsStore.set("isFirst", true)
        PrefsStore.set("isFirst1", true)
        PlateMmkvUtils.set("ismine_native", true)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must exist before initZsData runs, because every view getter looks its view
        // up in it.
        setContentView(setLayoutId())
        // If the orientation request fails, the exception is swallowed so that setup still
        // continues.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (e: Exception) {
        }
        // Registers the screen with PlateInsideActivityUtil; onDestroy makes the matching
        // finishActivity call.
        PlateInsideActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        // Extras are read before the views are built, so mUrl and mType are already set when
        // initViewsAndEvents branches on them.
        initZsData()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.htlw_nfje_iccmo)
            .init()
    }

    protected fun initViewsAndEvents() {
        StatusBarUtils.setPaddingSmart(this, titleBar)
        StatusBarUtils.darkMode(this, true)
        // The client, the settings and the cookie wipe must all be in place before the first
        // loadUrl below.
        initWebView()
        // Example: type 1 with url "privacy_agreement" loads the stored privacy URL directly if
        // one exists. If none is stored, it fetches, and loadWebView then picks by the same key.
        when (mType) {
            0 -> getAgreementList()
            else -> {
                when (mUrl) {
                    "user_agreement" -> {
                        // Sets the flag named by this resource string to true before anything
                        // loads; loadWebView repeats the same step after a fetch.
                        PlateMmkvUtils.set(
                            getString(com.androidx.provider.R.string.qta_gqlthid_mxaki_mpxsnxc),
                            true
                        )
                        val channel: String = ChannelUtils.getChannel(this)
                        // The click upload only fires for channels ending in "lm" or after the
                        // user has agreed; with no stored URL loadWebView uploads it after the fetch.
                        if ((channel.endsWith("lm") || AgreementPrefs.isAgree()) && !PrefsStore.getString("user_agreement").isNullOrEmpty()) {
                            BasisTask.uploadClickPriAgree()
                        }
                        if (PrefsStore.getString("user_agreement")
                                .isNullOrEmpty()
                        ) {
                            getAgreementList()
                        } else {
                            webView?.loadUrl(PrefsStore.getString("user_agreement"))
                        }
                    }

                    "privacy_agreement" -> {
                        PlateMmkvUtils.set(
                            getString(com.androidx.provider.R.string.qta_gqlthid_mxaki_mpxsnxc),
                            true
                        )
                        val channel: String = ChannelUtils.getChannel(this)
                        if ((channel.endsWith("lm") || AgreementPrefs.isAgree()) && !PrefsStore.getString("privacy_agreement").isNullOrEmpty()) {
                            BasisTask.uploadClickPriAgree()
                        }
                        if (PrefsStore.getString("privacy_agreement")
                                .isNullOrEmpty()
                        ) {
                            getAgreementList()
                        } else {
                            webView?.loadUrl(PrefsStore.getString("privacy_agreement"))
                        }
                    }

                    "sdk_list_agreement" -> {
                        // The two list keys skip the flag and the click upload, and only choose
                        // between the stored URL and a fetch.
                        if (PrefsStore.getString("sdk_list_agreement")
                                .isNullOrEmpty()
                        ) {
                            getAgreementList()
                        } else {
                            webView?.loadUrl(PrefsStore.getString("sdk_list_agreement"))
                        }
                    }

                    "detailed_list_agreement" -> {
                        if (PrefsStore.getString("detailed_list_agreement")
                                .isNullOrEmpty()
                        ) {
                            getAgreementList()
                        } else {
                            webView?.loadUrl(PrefsStore.getString("detailed_list_agreement"))
                        }
                    }

                    else -> {
                        // Any value that is not an agreement key is treated as a web address. Null
                        // or empty loads the fixed error URL instead.
                        if (mUrl.isNullOrEmpty()) {
                            webView?.loadUrl("https://error/")
                        } else {
                            webView?.loadUrl((mUrl)!!)
                        }
                    }
                }
            }
        }

        // The back button is wired last, after every branch, including the ones that only started
        // a fetch.
        initLisenter()

    }

    /**
     * MainScope runs on the main dispatcher, so the PrefsStore writes and loadWebView both happen
     * on the main thread once the suspend call returns.
     */
    private fun getAgreementList() {
        requestScope.launch {
            try {
                val response = CookieApiClient(NEW_URL).service.getAgreementConfig()
                val agreements = response.data
                // Only code 200 with non-empty data updates storage. Any other response still
                // reaches loadWebView, which then uses whatever URLs were stored earlier.
                if (response.code == 200) {
                    if (!agreements.isNullOrEmpty()) {
                        // Protocol types map to keys: 1 privacy, 2 user, 7 sdk list, 8 detailed
                        // list. Null entries and other types are ignored, and a later entry of the
                        // same type overwrites an earlier one.
                        agreements.forEach {
                            if (it?.protocolType != null && it.protocolType == 1) {
                                PrefsStore.set("privacy_agreement", it.protocolUrl)
                            }
                            if (it?.protocolType != null && it.protocolType == 2) {
                                PrefsStore.set("user_agreement", it.protocolUrl)
                            }
                            if (it?.protocolType != null && it.protocolType == 7) {
                                PrefsStore.set("sdk_list_agreement", it.protocolUrl)
                            }
                            if (it?.protocolType != null && it.protocolType == 8) {
                                PrefsStore.set("detailed_list_agreement", it.protocolUrl)
                            }
                        }
                    }
                }
                loadWebView()
            } catch (e: java.lang.Exception) {
                // A failed request still loads something, so the screen never stays blank;
                // previously stored URLs remain usable. A closed screen loads nothing.
                ensureActive()
                loadWebView()
            }
        }

    }

    /**
     * Picks the page by mUrl after a fetch. Unlike initViewsAndEvents, the upload fires whenever
     * the channel or agree condition holds, even with no stored URL. A still-missing URL shows the
     * error URL rather than fetching again, so there is no retry loop. Any other mUrl, including a
     * literal address, loads the error URL.
     */
    private fun loadWebView() {
        when (mUrl) {
            "user_agreement" -> {
                PlateMmkvUtils.set(
                    getString(com.androidx.provider.R.string.qta_gqlthid_mxaki_mpxsnxc),
                    true
                )
                val channel: String = ChannelUtils.getChannel(this)
                if (channel.endsWith("lm") || AgreementPrefs.isAgree()) {
                    BasisTask.uploadClickPriAgree()
                }
                if (PrefsStore.getString("user_agreement")
                        .isNullOrEmpty()
                ) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(PrefsStore.getString("user_agreement"))
                }
            }

            "privacy_agreement" -> {
                PlateMmkvUtils.set(
                    getString(com.androidx.provider.R.string.qta_gqlthid_mxaki_mpxsnxc),
                    true
                )
                val channel: String = ChannelUtils.getChannel(this)
                if (channel.endsWith("lm") || AgreementPrefs.isAgree()) {
                    BasisTask.uploadClickPriAgree()
                }
                if (PrefsStore.getString("privacy_agreement")
                        .isNullOrEmpty()
                ) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(PrefsStore.getString("privacy_agreement"))
                }
            }

            "sdk_list_agreement" -> {
                if (PrefsStore.getString("sdk_list_agreement")
                        .isNullOrEmpty()
                ) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(PrefsStore.getString("sdk_list_agreement"))
                }
            }

            "detailed_list_agreement" -> {
                if (PrefsStore.getString("detailed_list_agreement")
                        .isNullOrEmpty()
                ) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(PrefsStore.getString("detailed_list_agreement"))
                }
            }

            else -> {
                webView?.loadUrl("https://error/")
            }
        }
    }


    private fun initWebView() {
        // JavaScript is enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true)
        webView.setWebViewClient(webClien)
        webView.setWebChromeClient(webChomrClient)
        // With caching off and the cache, form data, history and all cookies cleared, each
        // agreement page loads from the network with no earlier session state.
        webView.getSettings().setAppCacheEnabled(false)
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        //5.支持缩放
        webView.getSettings().setSupportZoom(true)
        // The wide viewport together with the single-column layout fits the page text to the
        // screen width.
        webView.getSettings().setUseWideViewPort(true)
        //8.设置加载进来的页面自适应手机屏幕
        webView.getSettings()
            .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        // 显示缩放按钮
        webView.getSettings().setDisplayZoomControls(true)

        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()


    }


    override fun onResume() {
        super.onResume()
        // resumeTimers resumes JavaScript timers for every WebView in the process, not only this
        // one.
        webView.resumeTimers()
        webView.onResume()
    }

    /**
     * The title callback only calls the base method, so the toolbar keeps the title that came from
     * the intent extras.
     */
    val webChomrClient: WebChromeClient = object : WebChromeClient() {
        //收到接受标题
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)

        }
    }

    val webClien: WebViewClient = object : WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError?
        ) {
            // Any SSL error cancels the load, so a page with a certificate problem is not shown.
            handler.cancel()
        }

    }

    /**
     * If there are no extras, mUrl stays null and mType stays 0, so the screen still fetches the
     * list and then shows the error URL.
     */
    fun initZsData() {
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
        // The title is set after the views are built; a missing extra gives an empty title.
        titleView.text = mInitTitle
    }

    fun initLisenter() {
        backView.setOnClickListener { finish() }
    }

    /**
     * Every exit path, including the back key and goMain, clears the static callback, so the
     * companion does not hold it after this screen closes.
     */
    override fun finish() {
        super.finish()
        webLoadCallBack = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key finishes the screen here and still passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The request scope is cancelled before the WebView is torn down, so the coroutine stops
        // at its next cancellation point instead of loading into a destroyed view.
        requestScope.cancel()
        // Exceptions during teardown are swallowed so that onDestroy always completes.
        try {
            webView.removeAllViews()
            webView.destroy()
            PlateInsideActivityUtil.getInstance().finishActivity(this)
        } catch (e: Exception) {

        }
    }

    /**
     * Returns RESULT_OK with an empty Intent to the caller and closes; initWebView does not
     * register this object with addJavascriptInterface.
     */
    @JavascriptInterface
    fun goMain() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }


    private fun setLayoutId(): Int {
        return R.layout.nqgck_tzhwtp_rynlms
    }


    companion object {
        /**
         * Static holder set through setWebLoadCallBack and cleared in finish; nothing in this
         * class invokes it.
         */
        private var webLoadCallBack: WebLoader.WebLoadCallBack? = null

        /**
         * Static, so callers can set it before starting the screen; it is shared by every instance
         * of this screen.
         */
        @JvmStatic
        fun setWebLoadCallBack(callBack: WebLoader.WebLoadCallBack?) {
            this.webLoadCallBack = callBack
        }
    }

}
