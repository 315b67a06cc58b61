/*
 * Holds a single optional square flag that defaults to true when omitted.
 */
package net.dallarex.bam.data.constants.models.localModels.aspectRatio

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AspectRatio(
    val square: Boolean? = true
)
