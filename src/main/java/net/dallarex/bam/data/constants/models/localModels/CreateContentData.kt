/*
 * Groups two type strings, an optional album list, an optional duration, an optional poster part,
 * a PreFlight value and a required OkHttp multipart part. It carries no Moshi annotation.
 */
package net.dallarex.bam.data.constants.models.localModels

import net.dallarex.bam.data.constants.models.apiModels.preFlight.PreFlight

import okhttp3.MultipartBody

data class CreateContentData(
    val type: String,
    val detailType: String,
    val albums: List<String>?,
    val duration: String?,
    val poster: MultipartBody.Part?,
    val preFlight: PreFlight,
    val multipartBodyPart: MultipartBody.Part,
)
