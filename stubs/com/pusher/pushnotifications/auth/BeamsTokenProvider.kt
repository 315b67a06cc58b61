// Stand-in for Pusher Beams' token provider (see PushNotifications.kt): fetches the user's Beams
// token from the app's own endpoint, `<url>?user_id=<id>` with the headers and query parameters of
// the AuthDataGetter, and reads "token" from the JSON answer.
package com.pusher.pushnotifications.auth

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

interface TokenProvider {
    fun fetchToken(userId: String): String
}

data class AuthData(
    val headers: Map<String, String> = emptyMap(),
    val queryParams: Map<String, String> = emptyMap(),
)

interface AuthDataGetter {
    fun getAuthData(): AuthData
}

class BeamsTokenProvider(private val authUrl: String, private val authDataGetter: AuthDataGetter) : TokenProvider {
    override fun fetchToken(userId: String): String {
        val authData = authDataGetter.getAuthData()
        val query = (authData.queryParams + ("user_id" to userId)).entries
            .joinToString("&") { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL("$authUrl?$query").openConnection() as HttpURLConnection
        try {
            authData.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            val code = connection.responseCode
            if (code !in 200..299) throw IllegalStateException("The token endpoint answered $code")
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            return JSONObject(body).getString("token")
        } finally {
            connection.disconnect()
        }
    }
}
