/*
 * Builds the OkHttp client and Retrofit service for the API clients. Each getService call creates
 * a fresh client with common headers, basic logging, a body-buffering interceptor and connect and
 * read timeouts. It then lets the subclass adjust the builder and binds the service to the base
 * URL from getHost.
 */
package com.client.api

import com.androidx.utils.PlateMmkvUtils
import com.common.utils.AppInfo
import com.common.utils.DeviceUtils
import com.common.utils.PrefsStore

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApiClient {

    companion object {
        /**
         * Seconds used for both connect and read timeouts; the write timeout keeps OkHttp's
         * default.
         */
        private const val TIME_OUT = 5
    }

    /**
     * Runs after the shared interceptors are added, so anything a subclass adds comes later in the
     * interceptor chain.
     */
    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * 获取okhttp Client对象
     * @return okHttpClient 对象
     */
    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        // The header map is computed once per client, so reqtime and token keep the values from
        // when the client was built.
        builder.addInterceptor(HeaderInterceptor(getCommonHeadParams()))
            .addInterceptor(loggingInterceptor)
            .addInterceptor(bodyCopyInterceptor)


            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

        handleBuilder(builder)

        return builder.build()
    }

    /**
     * 获取API接口Service对象
     * @return API接口Service
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        // Every call builds a new OkHttpClient and Retrofit instance rather than reusing one.
        val retrofit =
            Retrofit.Builder().client(getClient()).addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getHost(hostType)).build()
        return retrofit.create(serviceClass)
    }

    /**
     * 全局header
     */
    protected open fun getCommonHeadParams(): Map<String, Any> {
        val map = HashMap<String, Any>()
        val brand = DeviceUtils.getManufacturer().toLowerCase()
        val reqtime = System.currentTimeMillis()
        // A version name of 1.2.3 gives 123; any character other than digits and dots makes toInt
        // throw NumberFormatException.
        val appVersion = AppInfo.getAppVersionName().replace(".","").toInt()
        map["brand"] = brand
        map["reqtime"] = reqtime
        map["reqAppSource"] = "zdxfy"
        map["appver"] = appVersion
        map["reqimei"] = ""
        map["channel"] = PrefsStore.getString("cpt_chl")
        map["token"] = PlateMmkvUtils.getString("login_token")
        return map
    }

    /**
     * 读取响应体并重新封装到新的响应中
     */
    private val bodyCopyInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response: Response = chain.proceed(chain.request())
            val mediaType = response.body?.contentType()
            // string() reads the whole body into memory and consumes the original. The rebuilt
            // body lets later readers read it again; a null body stays null.
            val content: String? = response.body?.string()

            return response.newBuilder()
                .body(
                    content?.let {
                        it.toResponseBody(
                            mediaType
                        )
                    }
                )
                .build()
        }
    }
}
