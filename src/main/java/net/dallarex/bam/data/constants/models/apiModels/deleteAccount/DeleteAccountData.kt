/*
 * Holds the warning messages returned when an account is deleted.
 */
package net.dallarex.bam.data.constants.models.apiModels.deleteAccount

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteAccountData(
    val warnings: List<String>
)
