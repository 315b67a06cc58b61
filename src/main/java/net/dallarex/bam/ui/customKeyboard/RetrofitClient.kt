package net.dallarex.bam.ui.customKeyboard

import java.util.concurrent.TimeUnit

import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.di.androidVersion
import net.dallarex.bam.utility.LogUtils

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

// RetrofitClient - Singleton object to manage Retrofit and OkHttp instances
object RetrofitClient {

    val preferenceHelper = PreferenceHelper

    // BASE URL configuration
    val baseUrl = preferenceHelper.baseUrl

    /**
     * Built once when the object is first loaded, so every request carries the same value.
     */
    private val userAgentString = "MBX/${androidVersion}"


    // Logging Interceptor, left at its default level
    val loggingInterceptor = HttpLoggingInterceptor()

    // OkHttpClient instance with configurable timeouts and interceptors
    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(120L, TimeUnit.SECONDS) // Timeout for establishing connection
        .readTimeout(120L, TimeUnit.SECONDS)       // Timeout for reading data
        .writeTimeout(120L, TimeUnit.SECONDS)     // Timeout for writing data
        .addInterceptor(loggingInterceptor)  // Adding the logging interceptor
        .addNetworkInterceptor(object : Interceptor {
            // Added as a network interceptor, so it runs after the logging interceptor. The logged
            // request therefore does not show this User-Agent.
            override fun intercept(chain: Interceptor.Chain): Response {
                LogUtils.debug("User-Agent", userAgentString)

                // header() replaces any User-Agent already present, including OkHttp's default.
                val request = chain.request().newBuilder()
                    .header("User-Agent", userAgentString)
                    .build()

                return chain.proceed(request)
            }
        })
        .build()

    /**
     * The Retrofit instance is built on first access. baseUrl is fixed when the object loads, so a
     * later dev-flag change needs a process restart.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)  // Base URL for all API endpoints
            .addConverterFactory(MoshiConverterFactory.create()) // Moshi converter for JSON parsing
            .client(okHttpClient)  // Custom OkHttpClient
            .build()
    }
}
