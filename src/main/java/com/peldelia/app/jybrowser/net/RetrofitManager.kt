/*
 * A single shared Retrofit service for the backend API.
 */
package com.peldelia.app.jybrowser.net

import com.peldelia.app.jybrowser.BrowserApplication
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.api.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The backend's Retrofit service; its address comes from the backend_url setting.
 */
object RetrofitManager {

    /**
     * Built on first access, which must come after BrowserApplication.onCreate has set its
     * context. Connect and read time out after 10 seconds each, bodies are parsed by Gson and
     * calls come back as RxJava 2 types.
     */
    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BrowserApplication.context.getString(R.string.backend_url))
            .client(OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
