package com.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.client.api.CookieApiClient
import com.client.api.NEW_URL
import com.data.bean.FeedbackRequest
import kotlinx.coroutines.launch

/** Sends feedback; feedback receives the server message, or the failure text. */
class FeedbackViewModel : ViewModel() {
    val feedback = MutableLiveData<String>()

    fun getFeedback(params: FeedbackRequest) {
        viewModelScope.launch {
            // Success and failure both arrive as plain text, so observers can't tell them apart by
            // type.
            feedback.value = try {
                CookieApiClient(NEW_URL).service.getFeedResult(params).message
            } catch (e: Exception) {
                // Fallback when the exception carries no message.
                e.message ?: "提交失败"
            }
        }
    }
}
