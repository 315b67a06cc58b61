/*
 * Holds a single AlbumsData under data, one album rather than a list.
 */
package net.dallarex.bam.data.constants.models.apiModels.createAlbum

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

data class CreateAlbum(
    val data: AlbumsData
)
