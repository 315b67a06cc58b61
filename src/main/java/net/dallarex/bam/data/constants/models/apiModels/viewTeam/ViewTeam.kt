/*
 * Response wrapper holding one required ViewTeamData under the "data" key.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewTeam

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViewTeam(
    val data: ViewTeamData
)
