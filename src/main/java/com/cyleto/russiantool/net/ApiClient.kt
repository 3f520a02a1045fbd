/*
 * Builds Retrofit service proxies that use OkHttp with a body-level logging interceptor and a
 * 60-second connect timeout, and return RxJava-adapted or plain calls. createService reuses one
 * shared Retrofit builder fixed to the base URL, while createServiceForUrl assembles a new
 * Retrofit for the URL it is given. Both take their client from the same OkHttp builder, so every
 * service shares the same interceptor and timeout.
 */
package com.cyleto.russiantool.net

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiClient {

    // The system property russiantool.server points the app at another server (the replacement in stubs/).
    private val baseUrl = System.getProperty("russiantool.server", "https://russian-dictionary.example/RussianDictionaryServer/")

    private val loggingInterceptor = HttpLoggingInterceptor()
    private val retrofitBuilder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
    private val clientBuilder = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(60, TimeUnit.SECONDS)

    init {
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY //记录日志全部的级别
    }

    fun <T> createService(serviceClass: Class<T>): T {
        // Each call builds a new OkHttpClient from the shared clientBuilder and stores it on the
        // shared Retrofit builder before building.
        retrofitBuilder.client(clientBuilder.build())
        return retrofitBuilder.build().create(serviceClass)
    }

    fun <T> createServiceForUrl(serviceClass: Class<T>, url: String): T {
        return Retrofit.Builder()
                .baseUrl(if (url == baseUrl) baseUrl else url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(serviceClass)
    }

    fun getBaseUrl(): String {
        return baseUrl
    }

}
