/*
 * Holds two integer counts, total and unread, read from JSON.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data (

	val total: Int,

	val unread: Int
)
