package net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

/**
 * ViewTeamData without the disabled fields; no generated adapter, KotlinJsonAdapterFactory reads it.
 */
data class ViewKeyboardTeamData(
    val albums: List<AlbumsData>,
    val id: String,
    val name: String,
    val permissions: List<String>
)
