/*
 * One team member record; all four string properties are required and non-null.
 */
package net.dallarex.bam.data.constants.models.apiModels.teamMembers

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamMembersData(
    val email: String,
    val id: String,
    val name: String,
    val role: String
)
