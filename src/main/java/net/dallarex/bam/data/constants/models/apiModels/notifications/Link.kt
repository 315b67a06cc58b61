/*
 * Holds an active flag, a required label and a url defaulting to null.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Link (

	val active: Boolean,

	val label: String,

	val url: String? = null
)
