/*
 * Reply envelope whose apiData yields data for code 200, else throws ApiException.
 */
package com.client.api

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    fun apiData(): T? {
        if (code != 200) {
            throw ApiException(code, message)
        }
        return data
    }
}
