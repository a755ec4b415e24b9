/*
 * Shows a web page in a WebView, with the URL and starting title taken from the launching intent's
 * "url" and "title" extras. initZsData reads those extras first, then initViewsAndEvents styles
 * the status bar, configures the WebView, loads the URL and sets the title. The chrome client
 * replaces the title with the page's own title once it arrives. Lifecycle overrides resume the
 * WebView's timers, close the screen on the back key and destroy the WebView when the activity
 * ends.
 */
package com.core.ui.web

import android.content.pm.ApplicationInfo
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.utils.StatusBarUtils
import com.fh.translate.mastermind.R
import com.app.ui.base.BaseActivity

class WebPageActivity : BaseActivity() {
    /**
     * Holds "" rather than null when the extra is absent, and an empty value means no page is
     * loaded at all.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
    }


    override fun initViewZs(savedInstanceState: Bundle?) {

    }

    override fun setZsLayoutId(): Int {
        return R.layout.guxdm_clan
    }

    /**
     * Extras must be read before initViewsAndEvents, because that method reads mUrl and mInitTitle
     * to decide what to load and show.
     */
    override fun initZsData() {
        intent.extras?.let {
            getBundleExtras(it)
        }
        initViewsAndEvents()
    }

    protected fun initViewsAndEvents() {
        val toolBar = findViewById<RelativeLayout>(R.id.naqzui_ptspfbn_xuyes)
        StatusBarUtils.setPaddingSmart(this, toolBar)
        StatusBarUtils.darkMode(this, false)
        // Runs before loadUrl so the settings, the clients and the wiped cache and cookies already
        // apply to the first request.
        initWebView()
        if (!TextUtils.isEmpty(mUrl)) {
            findViewById<WebView>(R.id.qeihle_spcipi_itsrl)!!.loadUrl(mUrl!!)
        }
        // This title only lasts until onReceivedTitle in webChomrClient overwrites it with the
        // page's title.
        if (!TextUtils.isEmpty(mInitTitle)) {
            findViewById<TextView>(R.id.bbrh_yqoqji).text = mInitTitle
        }
        initLisenter()
    }

    private fun initWebView() {
        val settings = findViewById<WebView>(R.id.qeihle_spcipi_itsrl).settings
        // 设置和JavaScript的交互。
        settings.javaScriptEnabled = true
        // 设置支持DOM储存机制。
        settings.domStorageEnabled = true
       // Both client objects are property initializers, so they are already built when the
       // activity is constructed, well before this call.
       findViewById<WebView>(R.id.qeihle_spcipi_itsrl).setWebViewClient(webClien)
        findViewById<WebView>(R.id.qeihle_spcipi_itsrl).setWebChromeClient(webChomrClient)
        // 设置支持打开新的窗口。
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 设置缓存模式：不使用缓存。
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 清除当前WebView的缓存。
        findViewById<WebView>(R.id.qeihle_spcipi_itsrl).clearCache(true)
        // 清除所有表单数据的缓存。
        findViewById<WebView>(R.id.qeihle_spcipi_itsrl).clearFormData()
        // 清除历史记录。
        findViewById<WebView>(R.id.qeihle_spcipi_itsrl).clearHistory()
        // 清除所有cookies。

        CookieManager.getInstance().removeAllCookies(null);
        // 将cookie的变更写入存储。
        CookieManager.getInstance().flush();
        // 支持缩放。
        settings.setSupportZoom(true)
        // 使用宽视口
        settings.setUseWideViewPort(true)
        // Combined with the wide viewport above, SINGLE_COLUMN asks the WebView to fit content
        // into one column of the screen width.
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.setDisplayZoomControls(true)
        //默认字体大小
        settings.setDefaultFontSize(12)


        //调试模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            // This is a process-wide static switch, so only a debuggable build turns on remote
            // debugging for every WebView in the app.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener {
            finish()
        }
    }

    /**
     * Every title the page reports overwrites the toolbar text, so the text shown follows the most
     * recently reported title.
     */
    val webChomrClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            findViewById<TextView>(R.id.bbrh_yqoqji)!!.text = title

        }
    }
    var isLoad = false
    val webClien = object : WebViewClient() {
        // Returning false lets the WebView follow every link itself, so navigation stays inside
        // this screen.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {

            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
        }

        override fun onReceivedSslError(
            webView: WebView?,
            sslErrorHandler: SslErrorHandler,
            sslError: SslError?
        ) {
            // Any certificate error cancels the request, so that page is not shown.
            sslErrorHandler.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on all WebViews in the process, while onResume acts only on this view.
        findViewById<WebView>(R.id.qeihle_spcipi_itsrl).resumeTimers()
        findViewById<WebView>(R.id.qeihle_spcipi_itsrl).onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key closes the whole screen, even when the WebView has history it could go back
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view's children are removed before destroy, and any exception from either call is
        // caught and ignored.
        try {
            findViewById<WebView>(R.id.qeihle_spcipi_itsrl)!!.removeAllViews()
            findViewById<WebView>(R.id.qeihle_spcipi_itsrl)!!.destroy()
        } catch (e: Exception) {

        }
    }
}
