/*
 * Response body of an account deletion, holding a warnings payload and a nonce string.
 */
package net.dallarex.bam.data.constants.models.apiModels.deleteAccount

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteAccount(
    val data: DeleteAccountData,
    val nonce: String
)
