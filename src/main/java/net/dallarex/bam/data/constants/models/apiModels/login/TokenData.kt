/*
 * Holds a single non-null token string, with a Moshi-generated JSON adapter.
 */
package net.dallarex.bam.data.constants.models.apiModels.login

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenData(
    val token: String
)
