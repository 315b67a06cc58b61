// Stand-in for the Intercom SDK (io.intercom.android.sdk): the served SDK refuses to start without
// the workspace's real app id and API key and then talks to Intercom's servers. This one keeps what
// the app hands it in memory (the identified user and the attributes of the last update) and
// reports success to the callbacks; nothing is sent anywhere. As with the SDK, client() works only
// after initialize.
package io.intercom.android.sdk

import android.app.Application
import io.intercom.android.sdk.identity.Registration

interface IntercomStatusCallback {
    fun onSuccess()
    fun onFailure(intercomError: IntercomError)
}

data class IntercomError(val errorCode: Int, val errorMessage: String)

class Intercom private constructor(val appId: String) {
    /** The identified user, from loginIdentifiedUser; null when logged out. */
    var registration: Registration? = null
        private set

    /** The attributes of the last updateUser call. */
    var userAttributes: UserAttributes? = null
        private set

    fun loginIdentifiedUser(userRegistration: Registration, intercomStatusCallback: IntercomStatusCallback) {
        registration = userRegistration
        intercomStatusCallback.onSuccess()
    }

    fun updateUser(userAttributes: UserAttributes, intercomStatusCallback: IntercomStatusCallback) {
        this.userAttributes = userAttributes
        intercomStatusCallback.onSuccess()
    }

    fun logout() {
        registration = null
        userAttributes = null
    }

    /** Whether the messenger was asked to show (help); nothing is drawn. */
    var presented = false
        private set

    /** No conversation is ever received here, so none is unread. */
    val unreadConversationCount: Int get() = 0

    fun present() {
        presented = true
    }

    companion object {
        @Volatile
        private var instance: Intercom? = null

        @JvmStatic
        fun initialize(application: Application, apiKey: String, appId: String) {
            instance = Intercom(appId)
        }

        @JvmStatic
        fun client(): Intercom = instance ?: throw IllegalStateException(
            "Intercom has been initialized incorrectly. Please make sure the first Intercom method you call is initialize()"
        )
    }
}

class Company private constructor() {
    class Builder {
        fun build() = Company()
    }
}

class UserAttributes private constructor(val attributes: Map<String, Any?>) {
    class Builder {
        private val attributes = linkedMapOf<String, Any?>()
        fun withUserId(userId: String?) = apply { attributes["user_id"] = userId }
        fun withEmail(email: String?) = apply { attributes["email"] = email }
        fun withName(name: String?) = apply { attributes["name"] = name }
        fun withSignedUpAt(signedUpAt: Long?) = apply { attributes["signed_up_at"] = signedUpAt }
        fun withCustomAttribute(key: String, attribute: Any?) = apply { attributes[key] = attribute }
        fun build() = UserAttributes(attributes.toMap())
    }
}
