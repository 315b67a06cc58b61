/*
 * JSON model with two optional flags that both default to null, handled by TeamInviteJsonAdapter.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamInvite(
    val reusable: Boolean? = null,
    val as_admin: Boolean? = null
)
