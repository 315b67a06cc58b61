/*
 * Holds values describing one item. id, source, name, key, icon and logo have no defaults and must
 * be passed, even as null. is_training defaults to false.
 */
package net.dallarex.bam.data.constants.models.localModels

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

data class LazyListObject(
    val id: String?,
    val thumbnail: String? = null,
    val source: String?,
    val name: String?,
    val key: String?,
    val icon: Int?,
    val previewItems: List<AlbumsData>? = null,
    val disabled: Boolean? = null,
    val disabledReason: String? = null,
    val logo: String?,
    val is_training: Boolean? = false,
    val album_count: String? = null
)
