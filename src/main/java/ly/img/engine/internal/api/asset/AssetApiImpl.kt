/*
 * Implements the asset API by bridging Kotlin calls to native asset functions through the
 * inherited nativeAPI and ubqId. Blocking methods run a helper inside runBlocking, so the caller
 * waits for it to finish, and then call engine.markIdleNot(). Suspend methods instead suspend
 * until the native callback passed by async delivers a result, and they do not call markIdleNot.
 * Event methods return a callbackFlow whose producer block is run by a stream helper.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.runBlocking
import ly.img.engine.Asset
import ly.img.engine.AssetApi
import ly.img.engine.AssetCredits
import ly.img.engine.AssetDefinition
import ly.img.engine.AssetLicense
import ly.img.engine.AssetProperty
import ly.img.engine.AssetSource
import ly.img.engine.Engine
import ly.img.engine.FindAssetsQuery
import ly.img.engine.FindAssetsResult
import ly.img.engine.internal.api.BaseApi

/**
 * Passes AssetNativeApi to BaseApi, which supplies the nativeAPI and ubqId used by the calls
 * below.
 */
internal class AssetApiImpl(engine: Engine) :
    BaseApi<AssetNativeApi>(engine, AssetNativeApi),
    AssetApi {

    /**
     * The result of runBlocking is passed through by also, so markIdleNot runs only after the
     * helper returns. If the helper throws, markIdleNot is skipped.
     */
    override fun addSource(source: AssetSource) = runBlocking {
        addSourceSync(this@AssetApiImpl, this@AssetApiImpl, source)
    }.also { engine.markIdleNot() }

    override fun addLocalSource(
        sourceId: String,
        supportedMimeTypes: List<String>,
        applyAsset: (suspend (asset: Asset) -> Int)?,
        applyAssetToBlock: (suspend (asset: Asset, block: Int) -> Unit)?,
    ) = runBlocking {
        // Both optional callbacks are forwarded unchanged, so a null callback reaches the helper
        // as null.
        addLocalSourceSync(this@AssetApiImpl, this@AssetApiImpl, sourceId, supportedMimeTypes, applyAsset, applyAssetToBlock)
    }.also { engine.markIdleNot() }

    /**
     * Same order as the also form: markIdleNot runs only after runBlocking has returned.
     */
    override fun removeSource(sourceId: String) {
        runBlocking { removeSourceSync(this@AssetApiImpl, this@AssetApiImpl, sourceId) }
        engine.markIdleNot()
    }

    override fun findAllSources(): List<String> = runBlocking {
        findAllSourcesSync(this@AssetApiImpl)
    }.also { engine.markIdleNot() }

    // Waits for the asynchronous native call, then marks the engine as busy once more.
    override fun addAsset(sourceId: String, asset: AssetDefinition) = runBlocking {
        // The explicit Unit type argument fixes the result type, because this override declares no
        // return type from which it could be inferred.
        async<Unit> { callback ->
            nativeAPI.addAsset(
                ubqId,
                sourceId,
                asset,
                callback,
            )
        }
    }.also { engine.markIdleNot() }

    override fun removeAsset(sourceId: String, assetId: String) {
        runBlocking { removeAssetSync(this@AssetApiImpl, this@AssetApiImpl, sourceId, assetId) }
        engine.markIdleNot()
    }

    override fun getSourceSupportedMimeTypes(sourceId: String): List<String> = runBlocking {
        getSourceSupportedMimeTypesSync(this@AssetApiImpl, sourceId)
    }.also { engine.markIdleNot() }

    /**
     * Suspends the caller instead of blocking the thread. No markIdleNot call follows.
     */
    override suspend fun findAssets(
        sourceId: String,
        query: FindAssetsQuery,
    ): FindAssetsResult = async { callback ->
        nativeAPI.findAssets(ubqId, sourceId, query, callback)
    }

    override suspend fun getGroups(sourceId: String): List<String> = async { callback ->
        nativeAPI.getGroups(ubqId, sourceId, callback)
    }

    override fun getCredits(sourceId: String): AssetCredits? = runBlocking {
        getCreditsSync(this@AssetApiImpl, sourceId)
    }.also { engine.markIdleNot() }

    override fun getLicense(sourceId: String): AssetLicense? = runBlocking {
        getLicenseSync(this@AssetApiImpl, sourceId)
    }.also { engine.markIdleNot() }

    /**
     * This overload returns the Int that the native callback delivers.
     */
    override suspend fun applyAssetSourceAsset(sourceId: String, asset: Asset): Int = async { callback ->
        nativeAPI.applyAssetSourceAsset(
            ubqId,
            sourceId,
            asset,
            callback,
        )
    }

    /**
     * This overload targets the given block and returns Unit.
     */
    override suspend fun applyAssetSourceAsset(
        sourceId: String,
        asset: Asset,
        block: Int,
    ): Unit = async { callback ->
        nativeAPI.applyAssetSourceAssetToBlock(
            ubqId,
            sourceId,
            asset,
            block,
            callback,
        )
    }

    /**
     * Calls the native default apply path, which takes no source id.
     */
    override suspend fun defaultApplyAsset(asset: Asset): Int = async { callback ->
        nativeAPI.defaultApplyAsset(ubqId, asset, callback)
    }

    override suspend fun defaultApplyAsset(
        asset: Asset,
        block: Int,
    ): Unit = async { callback ->
        nativeAPI.defaultApplyAssetToBlock(
            ubqId,
            asset,
            block,
            callback,
        )
    }

    /**
     * callbackFlow is cold, so the stream helper runs again for each new collector.
     */
    override fun onAssetSourceAdded(): Flow<String> =
        callbackFlow { onAssetSourceAddedStream(this@AssetApiImpl, this@AssetApiImpl) }

    override fun onAssetSourceRemoved(): Flow<String> =
        callbackFlow { onAssetSourceRemovedStream(this@AssetApiImpl, this@AssetApiImpl) }

    override fun onAssetSourceUpdated(): Flow<String> =
        callbackFlow { onAssetSourceUpdatedStream(this@AssetApiImpl, this@AssetApiImpl) }

    /**
     * Blocks until the helper returns, then calls markIdleNot.
     */
    override fun assetSourceContentsChanged(sourceId: String) = runBlocking {
        assetSourceContentsChangedSync(this@AssetApiImpl, this@AssetApiImpl, sourceId)
    }.also { engine.markIdleNot() }

    /**
     * Suspends until the native callback reports completion.
     */
    override suspend fun applyAssetSourceProperty(
        sourceId: String,
        asset: Asset,
        property: AssetProperty,
    ): Unit = async { callback ->
        nativeAPI.applyAssetSourceProperty(
            ubqId,
            sourceId,
            asset,
            property,
            callback,
        )
    }
}
