/*
 * Pairs a team id with a user id, serialized by a Moshi-generated adapter.
 */
package net.dallarex.bam.data.constants.models.localModels.shareItem

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoveMember(
    val team_id: String,
    val user_id: String
)
