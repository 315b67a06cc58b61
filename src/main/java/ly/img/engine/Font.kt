package ly.img.engine

import android.net.Uri

/**
 * One face of a [Typeface].
 */
data class Font(
    val uri: Uri,
    val subFamily: String,
    val weight: FontWeight = FontWeight.NORMAL,
    val style: FontStyle = FontStyle.NORMAL,
)
