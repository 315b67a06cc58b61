package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterBody(
    val name: String,
    val email: String,
    val password: String,
    val terms_and_conditions: Boolean,
    val marketing_consent: Boolean,
    val device_name: String
)
