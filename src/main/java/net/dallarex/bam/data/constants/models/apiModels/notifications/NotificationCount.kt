/*
 * Wraps a Data value under data, read through a Moshi-generated adapter.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationCount(
    val data: Data
)
