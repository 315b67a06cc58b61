package ly.img.engine

import kotlinx.coroutines.flow.Flow

/**
 * Asset sources are identified only by their sourceId string. The three Flow getters emit that id,
 * and addSource and addLocalSource replace any source already registered under the same id, so the
 * id acts as a unique key. Several members are declared to throw InterruptedException, so callers
 * on those paths must handle the interruption.
 */
interface AssetApi {
    /**
     * Get a Flow of asset sources whose contents were updated.
     */
    public fun onAssetSourceUpdated(): Flow<String>

    /**
     * Get a Flow of asset sources removed from the list in CE.SDK.
     */
    public fun onAssetSourceRemoved(): Flow<String>

    /**
     * Get a Flow of asset sources added to the list in CE.SDK.
     */
    public fun onAssetSourceAdded(): Flow<String>

    /**
     * A list of all registered AssetSources.
     */

    public fun findAllSources(): List<String>

    /**
     * Add an AssetSource to the registry.
     *
     * If there's already a registered AssetSource with the same asset sourceId, the new
     * AssetSource will overwrite the old one.
     * There needs to be a valid AssetApi.defaultApplyAsset or AssetApi.addLocalSource to apply the
     * assets on.
     */
    public fun addSource(source: AssetSource)

    /**
     * Remove an AssetSource from the registry.
     */
    @Throws(InterruptedException::class)
    public fun removeSource(sourceId: String)

    /**
     * Add a local AssetSource to the registry.
     *
     * Add an AssetSource to the registry with the {@link AssetApi.defaultApplyAsset} function if
     * no apply functions have been specified.
     *
     * If there's already a registered AssetSource with the same asset sourceId, the new
     * AssetSource will overwrite the old one.
     */
    public fun addLocalSource(
        sourceId: String,
        supportedMimeTypes: List<String>,
        applyAsset: (suspend (Asset) -> Int)? = null,
        applyAssetToBlock: (suspend (Asset, Int) -> Unit)? = null
    )

    /**
     * Add an asset to the asset source.
     */
    public fun addAsset(sourceId: String, asset: AssetDefinition)

    /**
     * Remove an asset from the asset source.
     */
    @Throws(InterruptedException::class)
    public fun removeAsset(sourceId: String, assetId: String)

    /**
     * Get all possible asset groups that may be present in the given AssetSource.
     */

    public suspend fun getGroups(sourceId: String): List<String>

    /**
     * Search assets in an asset source.
     *
     * For each asset source, the given query will be executed on the find assets function.
     */
    public suspend fun findAssets(
        sourceId: String,
        query: FindAssetsQuery
    ): FindAssetsResult


    /**
     * Return information about the credits for a given AssetSource.
     */
    public fun getCredits(sourceId: String): AssetCredits?

    /**
     * Return the license information for the assets of an AssetSource.
     *
     */
    public fun getLicense(sourceId: String): AssetLicense?

    /**
     * Returns the supported MIME types for the asset source of a given sourceId
     */
    @Throws(InterruptedException::class)
    public fun getSourceSupportedMimeTypes(sourceId: String): List<String>

    /**
     * Called to apply an asset using the default behavior for a block type.
     *
     * For instance an image would be added to the scene as a new block with the asset's URI.
     * A color would be set in the fill color
     */
    public suspend fun defaultApplyAsset(asset: Asset): Int

    /**
     * Block overload. It applies the asset to an existing block and returns Unit. The
     * single-argument form instead returns an Int for a new block, as the image example above
     * describes.
     */
    public suspend fun defaultApplyAsset(asset: Asset, block: Int)

    /**
     * Called to apply an asset of the asset source with the given sourceId.
     */
    public suspend fun applyAssetSourceAsset(sourceId: String, asset: Asset): Int
    /**
     * Same split as defaultApplyAsset: without block, the call returns an Int; with block, it acts
     * on an existing block and returns Unit.
     */
    public suspend fun applyAssetSourceAsset(sourceId: String, asset: Asset, block: Int)

    /**
     * Called to apply an asset to a property.
     */
    public suspend fun applyAssetSourceProperty(
        sourceId: String,
        asset: Asset,
        property: AssetProperty
    )

    /**
     * Emits the sourceId to the onAssetSourceUpdated flow for this asset source. When called
     * by the AssetSource implementer, the same sourceId of the updated asset source must be passed.
     */

    @Throws(InterruptedException::class)
    public fun assetSourceContentsChanged(sourceId: String)

}
