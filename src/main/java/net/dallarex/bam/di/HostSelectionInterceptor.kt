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
     * Call this again after isDev changes, since the interceptor does not watch the flag.
     */
    fun setHostBaseUrl() {
        if (preferenceHelper.isDev) {

            this.host = ("https://dev-api.service.example").toHttpUrlOrNull()
        } else {
            this.host = ("https://api.service.example").toHttpUrlOrNull()
        }

    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        this.let {
            if (host != null) {
                var newUrl: HttpUrl? = null
                try {
                    // Only the scheme and host are swapped. The path and query of the request are
                    // kept.
                    newUrl = request.url.newBuilder()
                        .scheme(host!!.scheme)
                        .host(host!!.toUrl().toURI().host)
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
