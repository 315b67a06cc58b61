package net.dallarex.bam.data.constants.models.localModels

import android.net.Uri

/**
 * Every field is optional, so MediaItem() with no arguments is valid.
 */
data class MediaItem(val uri: Uri? = null, val type: String? = null, val settingsList: String? =
    null, val blobUri: Uri? = null, val sceneString: String? = null)
