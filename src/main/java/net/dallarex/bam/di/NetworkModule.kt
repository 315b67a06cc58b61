package net.dallarex.bam.di

import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import net.dallarex.bam.network.ApiService
import net.dallarex.bam.utility.LogUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
object NetworkModule {
    /**
     * This is built once when the object loads, so the header carries the device info from that
     * moment.
     */
    private val userAgentString = "MBX/$androidVersion"
    /**
     * This is evaluated once, so a locale change after start still sends the old language list.
     */
    private val languageHeader: String = acceptedLanguageHeaderValue

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(400, TimeUnit.SECONDS)
            .readTimeout(400, TimeUnit.SECONDS)
            .writeTimeout(400, TimeUnit.SECONDS)
            .addNetworkInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    LogUtils.debug("User-Agent", userAgentString)
                    LogUtils.debug("lang", languageHeader)
                    return chain.proceed(
                        chain.request().newBuilder()
                            .header("User-Agent", userAgentString)
                            .header("Accepted-Language", languageHeader)
                            .header("Accept", "application/json")
                            .build()
                    )
                }
            })
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create())
            .baseUrl(
                if (PreferenceHelper.isDev) {
                    "https://dev-api.service.example"

                } else {
                    "https://api.service.example"
                }
            )
            .client(okHttpClient)
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    @Provides
    @Singleton
    fun providePreferences(): PreferenceHelper = PreferenceHelper

    @Provides
    @Singleton
    fun provideHostSelectionInterceptor(preferenceHelper: PreferenceHelper): HostSelectionInterceptor =
        HostSelectionInterceptor(preferenceHelper)
}
