/*
 * Describes one keyboard content item. Only id, type and is_favorited are non-null; every other
 * property may be null, and the snake_case property names equal the JSON keys.
 */
package net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent

import com.squareup.moshi.JsonClass
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions

@JsonClass(generateAdapter = true)
data class KeyboardContentData(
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
        val can_edit: Boolean?)
