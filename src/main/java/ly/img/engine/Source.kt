package ly.img.engine

import android.net.Uri

/**
 * One entry of a source set: a file and its size in pixels.
 */
data class Source(val uri: Uri, val width: Int, val height: Int)
