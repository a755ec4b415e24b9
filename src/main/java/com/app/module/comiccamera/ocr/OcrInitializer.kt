/*
 * Obtains an access token for the Baidu OCR service from an API key and secret, and reports the
 * outcome through two optional listeners. initOcr reads the key pair from PrefsStore; if either
 * part is empty it first fetches the pair through KeyInfro and caches it. initData then gets the
 * token one of two ways: a direct HTTP request when type is 1, or the OCR SDK otherwise. Context,
 * credentials and listeners live in singleton fields that each initOcr call overwrites, so only
 * the most recent caller's listeners receive results.
 */
package com.app.module.comiccamera.ocr

import android.content.Context
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.common.utils.PrefsStore
import com.common.utils.StringHelper
import com.storage.prefs.AgreementPrefs
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.client.api.BD_URL
import com.client.api.CookieApiClient

import com.google.gson.Gson

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

object OcrInitializer {

    private lateinit var mContext: Context
    private  var ak: String?=null
    private  var sk: String?=null
    private   var mListener: InitListener?=null
    private var mTokenListener: TokenListener? = null


    /**
     * The type value is passed unchanged through the credential fetch, so it still selects the
     * token path after a cache miss.
     */
    fun initOcr(context: Context,listener: InitListener?=null, type: Int, tokenListener: TokenListener? = null) {
        mContext = context
      mListener =  listener
        mTokenListener = tokenListener
        ak = PrefsStore.getString("baidu_ak")
        sk = PrefsStore.getString("baidu_sk")

        if (StringHelper.isEmpty(ak) || StringHelper.isEmpty(sk)) {
            getAccountInfro(type)
        } else {
            initData(type)
        }
    }

    private fun getAccountInfro(type: Int) {
        // On success the pair is written to PrefsStore, so later initOcr calls skip this fetch; a
        // failure reports false and an empty token, not TokenListener.onError.
        KeyInfro.getAcccount("ACCOUNT_APP_ID", false, "ACCOUNT_SECRET", object : AccountCallBack {
            override fun baiduInfro(baiduAk: String?, baiduSk: String?) {
                ak = baiduAk
                sk = baiduSk
                PrefsStore.set("baidu_ak", baiduAk)
                PrefsStore.set("baidu_sk", baiduSk)
                initData(type)
            }

            override fun error() {
                AgreementPrefs.setGotToken(false)
                mListener?.onResult(false)
                mTokenListener?.onResult("")
            }
        })
    }

    private fun initData(type: Int) {
        // Type 1 notifies only TokenListener, and failures go to onError; InitListener is never
        // called on this path.
        if (type == 1) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val params: MutableMap<String, Any> = HashMap()
                    params["grant_type"] = "client_credentials"
                    params["client_id"] = ak!!
                    params["client_secret"] = sk!!
                    // The request runs in a coroutine on the Main dispatcher, so every listener
                    // callback arrives on the main thread.
                    val tokenResponse = CookieApiClient(BD_URL).service.getAcessToken(params)
                    // The response is serialized back to JSON to read access_token; if that key is
                    // missing, JSONException is caught below and its text goes to onError.
                    val json = Gson().toJson(tokenResponse)
                    val token = JSONObject(json).getString("access_token")
                    if (token.isNotEmpty()) {
                        Log.e("AK，SK方式获取token成功", "信息")
                        AgreementPrefs.setGotToken(true)
                        mTokenListener?.onResult(token)
                    } else {
                        mTokenListener?.onError(json)
                    }
                } catch (e: Exception) {
                    mTokenListener?.onError(e.toString())
                }
            }
        } else {
            // Any type other than 1, such as 0, uses the SDK, which notifies both listeners: true
            // and the token on success.
            OCR.getInstance(mContext).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
                override fun onResult(result: AccessToken) {
                    val token = result.accessToken
                    Log.e("AK，SK方式获取token成功", "信息")
                    AgreementPrefs.setGotToken(true)
                    mListener?.onResult(true)
                    mTokenListener?.onResult(token)
                }

                override fun onError(error: OCRError) {
                    error.printStackTrace()
                    Log.e("AK，SK方式获取token失败", error.message.toString())
                    // Only these two error codes show a toast; every other code is just logged.
                    when (error.errorCode) {
                        283504//网络问题
                        -> toToast(mContext, "请检查网络是否连接!")

                        283602-> //时间设置不正确
                            toToast(mContext, "请确保不要改变设备的本地时间!")
                    }
                    // SDK failures are reported as false plus an empty token string rather than
                    // through TokenListener.onError.
                    AgreementPrefs.setGotToken(false)
                    mListener?.onResult(false)
                    mTokenListener?.onResult("")
                }
            }, mContext, ak, sk)
        }
    }

    /**
     * The toast is posted to the main thread, so it can be called from an SDK error callback.
     */
    private fun toToast(context: Context, content: String) {
        android.os.Handler(Looper.getMainLooper()).post { Toast.makeText(context, content, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Receives true or false only from the SDK path and the credential-fetch failure.
     */
    interface InitListener {
        fun onResult(result: Boolean?)
    }

    /**
     * onError is called only from the type 1 HTTP path.
     */
    interface TokenListener {
        fun onResult(accessToken: String?)

        fun onError(mes: String?)
    }
}
