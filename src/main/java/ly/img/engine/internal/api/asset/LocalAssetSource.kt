/*
 * Adapts caller-supplied apply lambdas to the AssetSource contract for local sources; it answers
 * no queries or groups and only forwards apply calls.
 */
package ly.img.engine.internal.api.asset

import ly.img.engine.Asset
import ly.img.engine.AssetSource
import ly.img.engine.FindAssetsQuery
import ly.img.engine.FindAssetsResult

internal class LocalAssetSource(
  override val supportedMimeTypes: List<String>,
  sourceId: String,
  private val applyAsset: (suspend (Asset) -> Int)?,
  private val applyAssetToBlock: (suspend (asset: Asset, block: Int) -> Unit)?,
) : AssetSource(sourceId) {
  override suspend fun findAssets(query: FindAssetsQuery): FindAssetsResult {
    // Any call fails with IllegalStateException.
    error("findAssets should not be invoked when adding local source.")
  }

  override suspend fun getGroups(): List<String>? = null

  override suspend fun applyAsset(asset: Asset): Int {
    // A null handler makes this throw IllegalArgumentException instead of applying.
    return requireNotNull(this.applyAsset)(asset)
  }

  override suspend fun applyAsset(
    asset: Asset,
    block: Int,
  ) {
    requireNotNull(applyAssetToBlock)(asset, block)
  }
}
