package net.dallarex.bam.di

import java.io.IOException
import java.net.URISyntaxException
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class HostSelectionInterceptor @Inject constructor(val preferenceHelper: PreferenceHelper) :
    Interceptor {
    /**
     * Volatile, so a host set by setHostBaseUrl on one thread is seen by requests running on other
     * threads.
     */
    @Volatile
    private var host: HttpUrl? = "".toHttpUrlOrNull()

    init {
        setHostBaseUrl()
    }

    /**
     * Call this again after the base URL setting or the dev flag changes, since the interceptor
     * does not watch them.
     */
    fun setHostBaseUrl() {
        this.host = preferenceHelper.baseUrl.toHttpUrlOrNull()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        this.let {
            if (host != null) {
                var newUrl: HttpUrl? = null
                try {
                    // The scheme, host and port are swapped. The path and query of the request are
                    // kept.
                    newUrl = request.url.newBuilder()
                        .scheme(host!!.scheme)
                        .host(host!!.toUrl().toURI().host)
                        .port(host!!.port)
                        .build()
                } catch (e: URISyntaxException) {

                    e.printStackTrace()
                }

                request = request.newBuilder()
                    .url(newUrl!!)
                    .build()
            }

        }

        return chain.proceed(request)
    }
}
