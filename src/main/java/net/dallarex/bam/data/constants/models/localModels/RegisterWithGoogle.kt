/*
 * Pairs a token with the consent flags and a device name; marketing_consent may be left null.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterWithGoogle (
    val token: String,
    val terms_and_conditions: Boolean,
    val marketing_consent: Boolean? = null,
    val device_name: String,
        )
