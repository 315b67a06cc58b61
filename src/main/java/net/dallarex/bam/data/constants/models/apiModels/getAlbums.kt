/*
 * Holds a non-null list of AlbumsData under a single data field.
 */
package net.dallarex.bam.data.constants.models.apiModels

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

data class getAlbums(
    val data: List<AlbumsData>
)
