/*
 * Wraps one ViewKeyboardTeamData under data; Moshi codegen builds its JSON adapter.
 */
package net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViewKeyboardTeam(
    val data: ViewKeyboardTeamData
)
