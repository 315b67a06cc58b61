package net.dallarex.bam.data.constants.models.apiModels.createAlbum

/**
 * A new album is created in the team of team_id; an edit sends only the name.
 */
data class NewAlbum(
    val name: String,
    val team_id: String? = null
)
