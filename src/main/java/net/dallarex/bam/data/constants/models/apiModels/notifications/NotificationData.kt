/*
 * Notification record: id, type and created_at are required; title, body and read_at may be absent
 * and default to null.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationData(

	val id: String,

	val type: String,

	val title: String?=null,

	val body: String?=null,

	val created_at: String,

	val read_at: String?=null
)
