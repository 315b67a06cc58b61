/*
 * Holds required first and last strings, plus next and prev defaulting to null.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Links (

	val first: String,

	val last: String,

	val next: String? = null,

	val prev: String? = null

)
