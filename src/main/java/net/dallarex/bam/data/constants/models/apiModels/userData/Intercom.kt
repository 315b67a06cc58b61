/*
 * Maps Intercom-related user fields from JSON. The three user hash fields default to null when
 * absent, and every other property is required.
 */
package net.dallarex.bam.data.constants.models.apiModels.userData

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Intercom(
    val BAM: Boolean,
    val android_user_hash: String? = null,
    val app_id: String,
    val created_at: Long,
    val email: String,
    val ios_user_hash: String? = null,
    val name: String,
    val user_id: String,
    val web_user_hash: String? = null
)
