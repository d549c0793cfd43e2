/*
 * Fails each OkHttp request with NoConnectivityException when NetworkUtil reports no network,
 * before anything is sent; otherwise forwards it unchanged.
 */
package app.belrirel.new_app.data.network

import android.content.Context

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(private val mContext: Context) : Interceptor {

    @Throws(IOException ::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        if (!NetworkUtil.isOnline(mContext)) {
            throw NoConnectivityException()
        }

        val original = chain.request()

        // Rebuilds an identical copy of the request.
        val request = original.newBuilder().build()
        return chain.proceed(request)
    }


}
