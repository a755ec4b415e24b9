package com.network.camera.repository

import com.client.api.BD_URL
import com.client.api.CookieApiClient
import com.data.bean.BusinessLicenseResponse
import com.data.bean.LocationIdentyResponse
import com.data.model.response.ApiResult

/** Baidu REST calls (host type 4), each answer or failure wrapped in an ApiResult. */
class CameraRepository {
    /**
     * Lazy, so the client is built on the first request, not at construction.
     */
    private val service by lazy { CookieApiClient(BD_URL).service }

    suspend fun locationIdenty(access_token: String, body: HashMap<String, String>): ApiResult<LocationIdentyResponse> =
        call { service.locationIdenty(access_token, body) }

    suspend fun businessLicense(access_token: String, body: HashMap<String, String>): ApiResult<BusinessLicenseResponse> =
        call { service.businessLicense(access_token, body) }

    /**
     * Any exception from the request, network or parsing, becomes Error; nothing is rethrown.
     */
    private suspend fun <T> call(block: suspend () -> T): ApiResult<T> =
        try {
            ApiResult.Success(block())
        } catch (e: Exception) {
            ApiResult.Error(e)
        }
}
