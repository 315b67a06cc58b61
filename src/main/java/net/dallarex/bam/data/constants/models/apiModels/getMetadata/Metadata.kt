/*
 * Wraps a metadata record under the JSON key data, which must be present and non-null.
 */
package net.dallarex.bam.data.constants.models.apiModels.getMetadata

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Metadata(
    val data: MetaDataData
)
