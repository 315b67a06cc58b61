/*
 * Request body carrying one required list of string ids.
 */
package net.dallarex.bam.data.constants.models.callBodies

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IDListBody(
    val ids: kotlin.collections.List<kotlin.String>,
)
