package ly.img.engine

import android.net.Uri

/**
 * Who made an asset or a source.
 */
data class AssetCredits(val name: String, val url: Uri? = null)
