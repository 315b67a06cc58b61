/*
 * Holds an optional height and width, each an integer or null.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Dimensions(
    val height: Int?,
    val width: Int?
)
