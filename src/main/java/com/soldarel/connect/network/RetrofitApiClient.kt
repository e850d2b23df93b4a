/*
 * Builds one Retrofit for the whole process, whose OkHttp client stamps each request with the
 * current keys, and creates API services from it.
 */
package com.soldarel.connect.network

import com.soldarel.connect.BuildConfig
import com.soldarel.connect.base.App
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitApiClient {
  // The signed-in user's keys are read on every call, so a sign-in or sign-out applies at once.
  private val retrofit: Retrofit by lazy {
    // Rebuilds every outgoing request. A null key leaves its header off instead of sending an
    // empty value.
    val client = OkHttpClient.Builder().addInterceptor { chain ->
      val request = chain.request().newBuilder()
      App.apiKey?.let { request.header("api-key", it) }
      App.authToken?.let { request.header("auth-token", it) }
      // Proceeds with the rebuilt request, not the original, so the added headers are actually
      // sent.
      chain.proceed(request.build())
    }.build()
    // Gson converts bodies to and from JSON, and the RxJava2 adapter lets methods return
    // Observables.
    Retrofit.Builder()
      .baseUrl(BuildConfig.BASE_URL)
      .client(client)
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()
  }

  /**
   * Every service shares the one client. Kotlin's lazy builds it on first use, synchronized by
   * default.
   */
  fun <T> createService(service: Class<T>): T = retrofit.create(service)
}
