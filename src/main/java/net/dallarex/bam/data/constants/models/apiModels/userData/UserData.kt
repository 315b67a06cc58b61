/*
 * Wraps the user record that Moshi reads from a top-level data object.
 */
package net.dallarex.bam.data.constants.models.apiModels.userData

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserData(
    val data: UserDataData
)
