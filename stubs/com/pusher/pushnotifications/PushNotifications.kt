// Stand-in for Pusher Beams (com.pusher.pushnotifications): the served SDK cannot start here, as it
// registers the device through Firebase Instance ID and Google Play and then with Pusher's own
// server. This one keeps the device interests and the signed-in user in memory. setUserId fetches
// the user's Beams token from the app's token endpoint through the given TokenProvider, as the SDK
// does, and reports the result to the callback; nothing is sent to Pusher.
package com.pusher.pushnotifications

import com.pusher.pushnotifications.auth.TokenProvider
import kotlin.concurrent.thread

interface BeamsCallback<S, E> {
    fun onSuccess(vararg values: S)
    fun onFailure(error: E)
}

data class PusherCallbackError(val message: String, val cause: Throwable?)

object PushNotifications {
    private val interests = linkedSetOf<String>()

    /** The user whose Beams token was fetched last; null until then and after clearAllState. */
    @Volatile
    @JvmStatic
    var userId: String? = null
        private set

    @JvmStatic
    fun getDeviceInterests(): Set<String> = synchronized(interests) { interests.toSet() }

    @JvmStatic
    fun addDeviceInterest(interest: String) {
        synchronized(interests) { interests += interest }
    }

    @JvmStatic
    fun setUserId(userId: String, tokenProvider: TokenProvider, callback: BeamsCallback<Void, PusherCallbackError>) {
        thread(name = "beams-set-user") {
            try {
                tokenProvider.fetchToken(userId)
                this.userId = userId
                callback.onSuccess()
            } catch (e: Exception) {
                callback.onFailure(PusherCallbackError(e.message ?: e.toString(), e))
            }
        }
    }

    @JvmStatic
    fun clearAllState() {
        synchronized(interests) { interests.clear() }
        userId = null
    }

    @JvmStatic
    fun stop() {
        synchronized(interests) { interests.clear() }
    }
}
