package com.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.client.api.CookieApiClient
import com.client.api.NEW_URL
import com.common.utils.ToastUtils
import com.data.bean.ConfigResponse
import com.data.bean.UpdateRequest
import com.presentation.viewmodel.FeedbackViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin definitions; viewModel entries give one instance per owner.
 */
val accountModule = module {
    viewModel { AccountViewModel() }
    viewModel { FeedbackViewModel() }
}

/** Settings screen: asks the backend for the version config. */
class AccountViewModel : ViewModel() {
    val data = MutableLiveData<ConfigResponse>()

    fun getMainUpdate(request: UpdateRequest) {
        viewModelScope.launch {
            try {
                // A null apiData leaves data untouched, so observers see no change.
                CookieApiClient(NEW_URL).service.getUpdate(request).apiData()?.let { data.value = it }
            } catch (e: Exception) {
                // Any failure, parse errors included, shows the same network toast.
                ToastUtils.showShort("请检查网络是否连接!")
            }
        }
    }
}
