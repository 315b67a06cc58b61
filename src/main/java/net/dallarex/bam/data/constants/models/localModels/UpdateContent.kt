/*
 * Holds a required title and an optional value defaulting to null.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateContent(val title: String, val value: String? = null)
