/*
 * Wraps one ViewContentData under data, with a Moshi-generated JSON adapter.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewContent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViewContent(
    val data: ViewContentData
)
