/*
 * Holds one content item decoded from JSON, with property names matching the JSON keys exactly;
 * only id, type and is_favorited are non-nullable, so only they must be present.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentData(
    val id: String,
    val thumbnail: String?,
    val type: String,
    val subtype: String?,
    val original_filename: String?,
    val is_favorited: Boolean,
    val is_owner: Boolean?,
    val preview: String?,
    val full: String?,
    val title: String?,
    val download: String?,
    val dimensions: Dimensions?,
    val can_edit: Boolean?,
    val is_training: Boolean?
)
