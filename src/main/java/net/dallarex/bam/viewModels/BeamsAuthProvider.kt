/*
 * Supplies the push-notification SDK with authentication data. Each getAuthData call sends the
 * stored auth string as the Authorization header, with no query parameters.
 */
package net.dallarex.bam.viewModels

import com.pusher.pushnotifications.auth.AuthData
import com.pusher.pushnotifications.auth.AuthDataGetter

class BeamsAuthProvider(private val auth: String): AuthDataGetter {
    override fun getAuthData(): AuthData {
        val headersMap = hashMapOf(Pair("Authorization", auth))
        val queryParamsMap = hashMapOf<String,String>()
        return AuthData(
            headersMap,
            queryParamsMap
        )
    }
}
