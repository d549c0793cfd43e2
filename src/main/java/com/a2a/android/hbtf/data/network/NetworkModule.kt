/*
 * Builds one shared Retrofit client when the object is first touched: OkHttp with a connectivity
 * interceptor, base URL from the link string resource, Gson bodies and RxJava2 call results,
 * exposed as apiService.
 */
package com.a2a.android.hbtf.data.network

import app.belrirel.R
import app.belrirel.new_app.data.network.ConnectivityInterceptor
import app.belrirel.util.app_session.AppController
import com.a2a.android.hbtf.data.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    /**
     * Created on first access, so AppController must already exist, or getInstance throws.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(ConnectivityInterceptor(AppController.getInstance()))
        .build()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(AppController.getInstance().getString(R.string.link))
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    val apiService: ApiService = retrofit.create(ApiService::class.java)
}
