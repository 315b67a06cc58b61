package ly.img.engine

import android.net.Uri

/**
 * The licence an asset or a source is given under.
 */
data class AssetLicense(val name: String, val url: Uri? = null)
