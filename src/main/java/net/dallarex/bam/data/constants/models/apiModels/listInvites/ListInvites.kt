/*
 * Wraps a required "data" array of invites, which ListInvitesJsonAdapter reads and writes.
 */
package net.dallarex.bam.data.constants.models.apiModels.listInvites

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListInvites(
    val data: List<ListInvitesData>
) {
}
