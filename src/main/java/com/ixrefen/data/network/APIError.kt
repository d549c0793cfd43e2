/*
 * Mutable holder for an error's status code and message, filled by deserialization.
 */
package com.ixrefen.data.network

data class APIError(
    var statusCode: Int = 0,
    var message: String = ""
)
