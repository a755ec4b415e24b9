package com.client.api

import com.data.bean.BusinessLicenseResponse
import com.data.bean.ConfigResponse
import com.data.bean.FeedbackRequest
import com.data.bean.GamesListResponse
import com.data.bean.LocationIdentyResponse
import com.data.bean.ProtocolItem
import com.data.bean.TranslationResponse
import com.data.bean.UpdateRequest
import com.data.bean.UserInfoResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**  基本配置请求Service */
interface ApiService {

    /** 翻译图片*/
    @Multipart
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(@Query("access_token") access_token: String, @PartMap mRequstBody: HashMap<String, RequestBody>, @Part request_img_part: MultipartBody.Part): ApiResponse<TranslationResponse>

    //营业执照
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/business_license")
    suspend fun businessLicense(@Query("access_token") access_token: String, @FieldMap mRequstBody: HashMap<String, String>): BusinessLicenseResponse

    //识别地标
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/landmark")
    suspend fun locationIdenty(@Query("access_token") access_token: String, @FieldMap mRequstBody: HashMap<String, String>): LocationIdentyResponse


    //==========================================================

    /**用户授权*/
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun getToken(@Body map: Map<String, Any>,@Header("reqimei") reqimei:String = ""): ApiResponse<UserInfoResponse>

    /**隐私政策*/
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResponse<MutableList<ProtocolItem>>


    /**升级接口*/
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body body: UpdateRequest): ApiResponse<ConfigResponse>

    /**意见反馈*/
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body map: FeedbackRequest): ApiResponse<String>

    /** 获取授权*/
    @POST("oauth/2.0/token")
    suspend fun getAcessToken(@QueryMap map: @JvmSuppressWildcards Map<String, Any>): Any

    /**游戏*/
    @GET("jzw/search")
    suspend fun getGamesList(@QueryMap map: @JvmSuppressWildcards Map<String, Any?>): GamesListResponse
}
