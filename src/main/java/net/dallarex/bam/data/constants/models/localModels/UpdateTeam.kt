/*
 * Carries only a team name, the same single field as NewTeam, with its own adapter.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateTeam(
    val name: String
)
