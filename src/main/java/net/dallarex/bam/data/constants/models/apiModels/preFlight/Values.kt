/*
 * Holds seven required string fields. The five prefixed ones are mapped by @Json to hyphenated
 * JSON keys, for example X_Amz_Date is read from and written as X-Amz-Date.
 */
package net.dallarex.bam.data.constants.models.apiModels.preFlight

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Values(
    val key: String,
    val Policy: String,
    @Json(name = "X-Amz-Algorithm")
    val X_Amz_Algorithm: String,
    @Json(name = "X-Amz-Credential")
    val X_Amz_Credential: String,
    @Json(name = "X-Amz-Date")
    val X_Amz_Date: String,
    @Json(name = "X-Amz-Security-Token")
    val X_Amz_Security_Token: String,
    @Json(name = "X-Amz-Signature")
    val X_Amz_Signature: String
)
