/*
 * A page of notification items with its links and meta sections.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Notifications(
    val data: List<NotificationData>,
    val links: Links,
    val meta: Meta
)
