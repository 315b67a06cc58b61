/*
 * Wraps the invite payload that arrives under a top-level "data" key.
 */
package net.dallarex.bam.data.constants.models.apiModels.createInviteResponse

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateInvite(val data: CreateInviteData)
