/*
 * Team model: its adapter rejects a null or absent albums, id, name or permissions, while disabled
 * and disabled_reason may be null or missing.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewTeam

import com.squareup.moshi.JsonClass

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

@JsonClass(generateAdapter = true)
data class ViewTeamData(
    val albums: List<AlbumsData>,
    val id: String,
    val name: String,
    val permissions: List<String>,
    val disabled: Boolean?,
    val disabled_reason: String?
)
