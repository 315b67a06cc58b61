/*
 * Page position, totals and an unread count from paged JSON; only from, links and to may be
 * absent, and they default to null.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Meta(

	val current_page: Int,

	val from: String? = null,

	val last_page: Int,

	val links: List<Link>? = null,

	val path: String,

	val per_page: Int,

	val to: String? = null,

	val total: Int,
	val unread: Int
)
