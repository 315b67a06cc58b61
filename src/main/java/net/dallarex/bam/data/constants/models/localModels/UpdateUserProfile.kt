/*
 * Holds profile fields to change; each is optional and defaults to null, so callers set only what
 * changes.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateUserProfile(
    val name: String? = null,
    val email: String? = null,
    val password: String? = null,
    val confirm_password: String? = null,
    val current_password: String? = null,
    val marketing_consent: Boolean? = null,
)
