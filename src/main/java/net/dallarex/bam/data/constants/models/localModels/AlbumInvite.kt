/*
 * Local model with two optional flags, each defaulting to null when not supplied.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlbumInvite(
    val reusable: kotlin.Boolean? = null,
    val as_collaborator: kotlin.Boolean? = null,
)
