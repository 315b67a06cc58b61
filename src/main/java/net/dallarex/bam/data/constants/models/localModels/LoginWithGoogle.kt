/*
 * Pairs a non-null token with a non-null device_name for JSON.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginWithGoogle(
    val token: String, val device_name: String,
)
