package net.dallarex.bam.data.constants.models.apiModels.viewContent

import com.squareup.moshi.JsonClass
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions

/**
 * Only id is required. Room stores id as view_content_id and flattens album, creator, dimensions
 * and owner into prefixed columns (MBCDao_Impl).
 */
@JsonClass(generateAdapter = true)
data class ViewContentData(
    val album: Album?,
    val can_edit: Boolean?,
    val created_at: String?,
    val creator: Creator?,
    val dimensions: Dimensions?,
    val full: String?,
    val id: String,
    val is_favorited: Boolean?,
    val is_owner: Boolean?,
    val owner: Owner?,
    val preview: String?,
    val thumbnail: String?,
    val title: String?,
    val type: String?,
    val subtype: String?,
    val original_filename: String?,
    val updated_at: String?
)
