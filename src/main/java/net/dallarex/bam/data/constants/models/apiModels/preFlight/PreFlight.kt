/*
 * Holds a pre-flight response: one url string plus its nested Values.
 */
package net.dallarex.bam.data.constants.models.apiModels.preFlight

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreFlight(
    val url: String,
    val values: Values
)
