package com.cynoro.yvdocmr.comiccamera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.data.bean.BusinessLicenseResponse
import com.data.bean.LocationIdentyResponse
import com.data.model.response.ApiResult
import kotlinx.coroutines.launch

/** Business-licence and landmark recognition; a failure posts null so the screen can close its progress. */
class CameraViewModel(private val licenseService: LicenseService) : ViewModel() {
    /**
     * Null means the last request did not return ApiResult.Success.
     */
    val businessLicenseData = MutableLiveData<BusinessLicenseResponse?>()
    val locationIdentyData = MutableLiveData<LocationIdentyResponse?>()

    fun businessLicense(accessToken: String, params: HashMap<String, String>) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so value can be set directly. Any
            // non-Success result posts null.
            businessLicenseData.value =
                (licenseService.businessLicense(accessToken, params) as? ApiResult.Success)?.data
        }
    }

    fun locationIdenty(accessToken: String, params: HashMap<String, String>) {
        // Each call launches its own request, and it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            locationIdentyData.value =
                (licenseService.locationIdenty(accessToken, params) as? ApiResult.Success)?.data
        }
    }
}
