package com.data.model.response

/**
 * Error uses Nothing, so it fits any ApiResult<T> through covariance.
 */
sealed class ApiResult<out T> {
    class Success<T>(val data: T) : ApiResult<T>()
    class Error(val exception: Throwable) : ApiResult<Nothing>()
}
