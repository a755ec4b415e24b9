// Stand-in for the closed key-delivery SDK's com.ny.key.KeyInfro: instead of fetching keys from the vendor it hands
// back, on the main thread, the credentials set for the local stand-in servers: system properties "baidu.ak" /
// "baidu.sk" (defaults "local-ak" / "local-sk") and "jisu.appkey" (default "local-appkey").
package com.ny.key

import android.os.Handler
import android.os.Looper

object KeyInfro {
    @JvmStatic
    fun getAcccount(appId: String?, debug: Boolean, appSecret: String?, callBack: AccountCallBack?) {
        Handler(Looper.getMainLooper()).post {
            callBack?.baiduInfro(System.getProperty("baidu.ak", "local-ak"), System.getProperty("baidu.sk", "local-sk"))
            callBack?.jishuInfro(System.getProperty("jisu.appkey", "local-appkey"))
        }
    }
}
