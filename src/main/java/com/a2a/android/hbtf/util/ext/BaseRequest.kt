/*
 * Request and JSON extension helpers; toJson serializes any object with a new Gson per call.
 */
package com.a2a.android.hbtf.util.ext

import com.a2a.android.hbtf.data.DataAccessManager
import com.a2a.android.hbtf.data.network.model.BaseRequest
import com.a2a.android.hbtf.util.AppLogger
import com.google.gson.Gson

fun BaseRequest.addUserSession() {
    val dataAccessManager = DataAccessManager()
}

fun Any.toJson(): String {
    try {
        return Gson().toJson(this)
    } catch (e: Exception) {
        AppLogger.d("Exception when Convert object to json")
    }
    // Reached only when Gson throws, after logging.
    return ""
}
