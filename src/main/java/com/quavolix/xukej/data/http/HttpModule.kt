/*
 * Builds the LLM service's Retrofit client once, on first use; the apiService property and
 * getApiService return that same lazily made instance.
 */
package com.quavolix.xukej.data.http

import com.quavolix.xukej.constant.Constants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The LLM service's client. The base URL is the setting xukej.ai.url, else Constants.BASE_URL;
 * every request carries Constants.API_KEY.
 */
object HttpModule {
    @get:JvmName("apiService")
    val apiService: ApiService by lazy {
        // header() replaces any Authorization value a call has already set, so the key from
        // Constants is the one sent.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer ${Constants.API_KEY}").build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(System.getProperty("xukej.ai.url", Constants.BASE_URL))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun getApiService(): ApiService = apiService
}
