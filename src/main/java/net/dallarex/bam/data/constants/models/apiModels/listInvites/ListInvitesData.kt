/*
 * One invite record: used and as_admin may be null or absent in JSON, while every other field is
 * required.
 */
package net.dallarex.bam.data.constants.models.apiModels.listInvites

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListInvitesData(
    val from: String,
    val id: String,
    val link: String,
    val reusable: Boolean,
    val to: String,
    val type: String,
    val used: Boolean?,
    val date_created: String,
    val as_admin: Boolean?
) {
}
