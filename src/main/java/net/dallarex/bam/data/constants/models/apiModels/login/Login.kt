/*
 * Wraps the login response body, whose data field holds TokenData.
 */
package net.dallarex.bam.data.constants.models.apiModels.login

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Login(
    val data: TokenData
)
