/*
 * Converts a Retrofit response's error body into an APIError using the shared Retrofit converter,
 * so callers get a structured error.
 */
package com.ixrefen.data.network

import com.a2a.android.hbtf.data.network.NetworkModule
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response

object ErrorUtils {

    fun parseError(response: Response<*>): APIError {
        val converter: Converter<ResponseBody, APIError> = NetworkModule.retrofit
            .responseBodyConverter(APIError::class.java, arrayOfNulls<Annotation>(0))

        var error: APIError

        try {
            error = converter.convert(response.errorBody())
        } catch (e: IOException) {
            // Only I/O failures fall back to a default APIError here; other conversion exceptions
            // still propagate to the caller.
            return APIError()
        }

        return error
    }
}
