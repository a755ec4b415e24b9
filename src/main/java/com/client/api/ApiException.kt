/*
 * Runtime error carrying a server result code and its message.
 */
package com.client.api

class ApiException(
    var code: Int,
    override var message: String
): RuntimeException()
