/*
 * Forwards the locationIdenty and businessLicense calls, each with an access token and a
 * string-map body, to the camera repository. It returns the repository's ApiResult unchanged and
 * adds no checks or threading of its own.
 */
package com.cynoro.yvdocmr.comiccamera

import com.data.bean.BusinessLicenseResponse
import com.data.bean.LocationIdentyResponse
import com.data.model.response.ApiResult
import com.network.camera.repository.CameraRepository

class LicenseService(private val cameraRepositor: CameraRepository) {

    suspend fun locationIdenty(access_token:String,body:HashMap<String, String>): ApiResult<LocationIdentyResponse> {
        return cameraRepositor.locationIdenty(access_token,body)
    }
    suspend fun businessLicense(access_token:String,body:HashMap<String, String>): ApiResult<BusinessLicenseResponse> {
        return cameraRepositor.businessLicense(access_token,body)
    }
}
