// Stand-in for the closed key-delivery SDK's com.ny.key.AccountCallBack: receives the service credentials.
package com.ny.key

interface AccountCallBack {
    fun baiduInfro(ak: String?, sk: String?) {}
    fun jishuInfro(info: String?) {}
    fun error() {}
}
