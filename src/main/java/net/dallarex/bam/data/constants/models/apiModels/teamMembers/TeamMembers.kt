/*
 * Holds the list of team member records read from a JSON object's data key.
 */
package net.dallarex.bam.data.constants.models.apiModels.teamMembers

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamMembers(
    val data: List<TeamMembersData>
)
