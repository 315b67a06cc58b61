/*
 * Holds one metadata record parsed by Moshi; every field is nullable, and property names serve as
 * the JSON keys as written.
 */
package net.dallarex.bam.data.constants.models.apiModels.getMetadata

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MetaDataData(
    val primary_key: Int? = null,
    val description: String?,
    val icon: String?,
    val image: String?,
    val status: Int?,
    val title: String?
)
