package com.cx.zhendanschool.api

import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.App

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

/**
 * One Retrofit for every manager: Gson bodies, RxJava3 Observables, and the server named by the
 * base_url string resource.
 */
class RetrofitManager {

    companion object {
        /**
         * Built on first use, which is after App.onCreate has set INSTANCE, and shared from then
         * on.
         */
        private val retrofitHolder: Retrofit by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
            Retrofit.Builder()
                .baseUrl(App.INSTANCE.getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
        }

        fun getRetrofit(): Retrofit = retrofitHolder
    }
}
