/*
 * One team entry: albums, id and name are required, while the album count (kept as a string), the
 * disabled flag and reason, and both logos are optional.
 */
package net.dallarex.bam.data.constants.models.apiModels.taxonomy

import com.squareup.moshi.JsonClass

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

@JsonClass(generateAdapter = true)
data class Team(
    val albums: List<AlbumsData>,
    val id: String,
    val album_count: String?,
    val name: String,
    val disabled: Boolean?,
    val disabled_reason: String?,
    val logo: String?,
    val dark_logo: String?
)
