/*
 * Builds the singleton HTTP stack for the backend: an OkHttp client, a Retrofit instance on it,
 * and the ApiService proxy Retrofit creates. Each request first passes HostSelectionInterceptor,
 * which swaps in the stored scheme, host and port. It then passes a network interceptor that sets
 * fixed User-Agent, language and Accept headers. PreferenceHelper.init must have run before these
 * are created, because the base URL is read from its lateinit preferences.
 */
package net.dallarex.bam.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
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
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * Both values are computed once, when this object is first used, so later changes to the
     * system locales never reach the headers.
     */
    private val userAgentString = "MBX/$androidVersion"
    private val languageHeader: String = acceptedLanguageHeaderValue

    @Provides
    @Singleton
    fun provideOkHttpClient(hostSelectionInterceptor: HostSelectionInterceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(400, TimeUnit.SECONDS)
            .readTimeout(400, TimeUnit.SECONDS)
            .writeTimeout(400, TimeUnit.SECONDS)
            // Every request, absolute URLs included, goes to the host of the base URL setting.
            .addInterceptor(hostSelectionInterceptor)
            .addNetworkInterceptor(object : Interceptor {
                // This runs for each network attempt, after the host rewrite. header() replaces
                // any value of the same name already on the request.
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
        // The base URL is read once when this singleton is built. Later host changes reach
        // requests only through the interceptor.
        return Retrofit.Builder()
            // The generated adapters serve their classes; the others are read by reflection.
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .baseUrl(PreferenceHelper.baseUrl)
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
