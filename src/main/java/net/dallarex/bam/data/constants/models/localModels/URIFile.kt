/*
 * Pairs an Android Uri with a caller-supplied type string.
 */
package net.dallarex.bam.data.constants.models.localModels

import android.net.Uri

data class URIFile(
    val uri: Uri,
    val type: String
)
