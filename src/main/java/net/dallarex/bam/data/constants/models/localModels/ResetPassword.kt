/*
 * Holds three required strings, serialized by ResetPasswordJsonAdapter.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPassword(
    val email: String,
    val token: String,
    val password: String
)
