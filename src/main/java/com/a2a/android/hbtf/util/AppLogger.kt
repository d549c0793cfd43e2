/*
 * Sends debug messages to Logcat under the tag MOE.
 */
package com.a2a.android.hbtf.util

import android.util.Log

object AppLogger {

    fun d(msg: String) {
        Log.d("MOE", msg)
    }
}
