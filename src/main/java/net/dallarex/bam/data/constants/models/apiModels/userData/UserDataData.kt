/*
 * Holds the user record parsed by Moshi; properties declared with defaults may be missing from the
 * JSON and then take those defaults.
 */
package net.dallarex.bam.data.constants.models.apiModels.userData

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDataData(
    val email: String,
    val has_password: Boolean,
    val id: String,
    val name: String,
    val pending_email: Boolean,
    val subscriber: Boolean? = null,
    val token: String?,
    val verified: Boolean,
    val isLoggedIn: Boolean? = null,
    val intercom: Intercom? = null,
    val subscription_url: String? = null,
    val marketing_consent: Boolean,
    val interests: List<String>? = null
)
