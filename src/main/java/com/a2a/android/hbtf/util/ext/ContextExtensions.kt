/*
 * Reports connectivity, treating a missing active network as disconnected.
 */
package com.a2a.android.hbtf.util.ext

import android.net.ConnectivityManager

fun ConnectivityManager.isConnected() = activeNetworkInfo?.isConnected ?: false
