/*
 * Carries only a team name; Moshi generates its JSON adapter at build time.
 */
package net.dallarex.bam.data.constants.models.apiModels.createTeam

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewTeam(
    val name: String
)
