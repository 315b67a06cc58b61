/*
 * Five required invite strings, read and written by CreateInviteDataJsonAdapter.
 */
package net.dallarex.bam.data.constants.models.apiModels.createInviteResponse

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateInviteData(val from: String, val id: String, val link: String, val to: String, val type: String)
