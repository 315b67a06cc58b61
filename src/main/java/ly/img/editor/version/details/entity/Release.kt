package ly.img.editor.version.details.entity

import kotlinx.serialization.Serializable

/**
 * A build of the editor as the release feed lists it: its version, the branch and commit it was built from
 * and the URL of its file.
 */
@Serializable
internal data class Release(
    val key: String,
    val version: String,
    val branch: String,
    val commit: String,
    val url: String,
)
