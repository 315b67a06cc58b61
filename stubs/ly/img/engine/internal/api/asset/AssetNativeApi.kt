// Stands in for the native engine's asset interface. Local sources keep their asset definitions in
// memory and are searched here; custom sources (AssetSource) are asked through their internal
// methods, as the engine does, and answer through the on...Success/Error replies below. Applying an
// asset without a source's own apply creates a block from the asset's meta data.
package ly.img.engine.internal.api.asset

import android.os.Handler
import android.os.Looper
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch
import ly.img.engine.Asset
import ly.img.engine.AssetContext
import ly.img.engine.AssetCredits
import ly.img.engine.AssetDefinition
import ly.img.engine.AssetLicense
import ly.img.engine.AssetProperty
import ly.img.engine.AssetSource
import ly.img.engine.DesignBlockType
import ly.img.engine.FillType
import ly.img.engine.FindAssetsQuery
import ly.img.engine.FindAssetsResult
import ly.img.engine.NativeAPI
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.api.core.CoreNativeApi
import ly.img.engine.internal.api.core.NativeEngine
import ly.img.engine.internal.api.core.answer

object AssetNativeApi : NativeAPI {
    /** A source of one engine: its own assets (local) or an [AssetSource] that answers itself. */
    private class Source(
        val id: String,
        val custom: AssetSource?,
        val mimeTypes: List<String>,
        val applyAsset: (suspend (Asset) -> Int)?,
        val applyAssetToBlock: (suspend (Asset, Int) -> Unit)?,
    ) {
        val assets = LinkedHashMap<String, AssetDefinition>()
    }

    private val sources = HashMap<Int, LinkedHashMap<String, Source>>()
    private val pending = HashMap<Int, NativeCallback<*, *>>()

    private fun sources(ubqId: Int) = sources.getOrPut(ubqId) { LinkedHashMap() }.also { CoreNativeApi.engine(ubqId) }

    private fun source(ubqId: Int, id: String) = sources(ubqId)[id] ?: throw IllegalArgumentException("Unknown asset source: $id")

    private fun add(ubqId: Int, source: Source, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        require(source.id !in sources(ubqId)) { "An asset source with id ${source.id} exists already." }
        sources(ubqId)[source.id] = source
        notify("assetSourceAdded", source.id)
    }

    fun addSource(ubqId: Int, source: AssetSource, callback: NativeCallback<in Unit, *>) =
        add(ubqId, Source(source.sourceId, source, source.supportedMimeTypes, null, null), callback)

    fun addLocalSource(
        ubqId: Int,
        sourceId: String,
        supportedMimeTypes: List<String>,
        applyAsset: (suspend (Asset) -> Int)?,
        applyAssetToBlock: (suspend (Asset, Int) -> Unit)?,
        callback: NativeCallback<in Unit, *>,
    ) = add(ubqId, Source(sourceId, null, supportedMimeTypes, applyAsset, applyAssetToBlock), callback)

    fun addLocalSource(
        ubqId: Int,
        source: AssetSource,
        applyAsset: (suspend (Asset) -> Int)?,
        applyAssetToBlock: (suspend (Asset, Int) -> Unit)?,
        callback: NativeCallback<in Unit, *>,
    ) = add(ubqId, Source(source.sourceId, null, source.supportedMimeTypes, applyAsset, applyAssetToBlock), callback)

    fun removeSource(ubqId: Int, sourceId: String, nativeCallback: NativeCallback<in Unit, *>) = nativeCallback.answer(ubqId) {
        requireNotNull(sources(ubqId).remove(sourceId)) { "Unknown asset source: $sourceId" }
        notify("assetSourceRemoved", sourceId)
    }

    fun findAllSources(ubqId: Int, callback: NativeCallback<in List<String>, *>) = callback.answer(ubqId) { sources(ubqId).keys.toList() }

    fun addAsset(ubqId: Int, sourceId: String, asset: AssetDefinition, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        val source = source(ubqId, sourceId)
        // A custom source's internalAddAsset refuses an asset by returning a String; failOn turns
        // that into an error, and the update event is then not sent.
        if (source.custom != null) failOn(call(source.custom, "internalAddAsset", asset)) else source.assets[asset.id] = asset
        notify("assetSourceUpdated", sourceId)
    }

    fun removeAsset(ubqId: Int, sourceId: String, assetId: String, nativeCallback: NativeCallback<in Unit, *>) = nativeCallback.answer(ubqId) {
        val source = source(ubqId, sourceId)
        if (source.custom != null) failOn(call(source.custom, "internalRemoveAsset", assetId))
        else requireNotNull(source.assets.remove(assetId)) { "Unknown asset: $assetId" }
        notify("assetSourceUpdated", sourceId)
    }

    fun assetSourceContentsChanged(ubqId: Int, sourceId: String, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { source(ubqId, sourceId); notify("assetSourceUpdated", sourceId) }

    fun getSourceSupportedMimeTypes(ubqId: Int, sourceId: String, callback: NativeCallback<in List<String>, *>) =
        callback.answer(ubqId) { source(ubqId, sourceId).mimeTypes }

    // A source may have no credits or licence: the answer is then null.
    @Suppress("UNCHECKED_CAST")
    fun getCredits(ubqId: Int, sourceId: String, callback: NativeCallback<in AssetCredits, *>) =
        (callback as NativeCallback<AssetCredits?, *>).answer(ubqId) { source(ubqId, sourceId).custom?.credits }

    /**
     * Local sources answer null for both credits and license, since only a custom source's own
     * credits and license are read here.
     */
    @Suppress("UNCHECKED_CAST")
    fun getLicense(ubqId: Int, sourceId: String, callback: NativeCallback<in AssetLicense, *>) =
        (callback as NativeCallback<AssetLicense?, *>).answer(ubqId) { source(ubqId, sourceId).custom?.license }

    /** Local sources: in one of the query's groups, if any, the query text matches the label, tags or id; pages are counted from 0. */
    fun findAssets(ubqId: Int, sourceId: String, query: FindAssetsQuery, callback: NativeCallback<in FindAssetsResult, *>) {
        val source = try {
            source(ubqId, sourceId)
        } catch (e: IllegalArgumentException) {
            return callback.answer(ubqId) { throw e }
        }
        source.custom?.let { return ask(ubqId, callback) { handle -> call(it, "internalFindAssets", ubqId, handle, query) } }
        // Only the query's text, groups, page and perPage are read; results keep the order in
        // which the assets were added, and each asset's label and tags are given in "en", else in
        // the first locale its definition lists.
        callback.answer(ubqId) {
            val text = query.query?.lowercase().orEmpty()
            val found = source.assets.values.filter { asset ->
                query.groups.let { it == null || asset.groups.orEmpty().any { group -> group in it } }
            }.filter { asset ->
                text.isEmpty() || asset.id.lowercase().contains(text) ||
                    asset.label.orEmpty().values.any { it.lowercase().contains(text) } ||
                    asset.tags.orEmpty().values.flatten().any { it.lowercase().contains(text) }
            }
            val page = found.drop(query.page * query.perPage).take(query.perPage).map { it.toAsset(sourceId) }
            val hasNext = (query.page + 1) * query.perPage < found.size
            FindAssetsResult(page, query.page, if (hasNext) query.page + 1 else -1, found.size)
        }
    }

    fun getGroups(ubqId: Int, sourceId: String, callback: NativeCallback<in List<String>, *>) {
        val source = try {
            source(ubqId, sourceId)
        } catch (e: IllegalArgumentException) {
            return callback.answer(ubqId) { throw e }
        }
        source.custom?.let { return ask(ubqId, callback) { handle -> call(it, "internalGetGroups", ubqId, handle) } }
        callback.answer(ubqId) { source.assets.values.flatMap { it.groups.orEmpty() }.distinct() }
    }

    fun applyAssetSourceAsset(ubqId: Int, sourceId: String, asset: Asset, callback: NativeCallback<in Int, *>) {
        val source = try {
            source(ubqId, sourceId)
        } catch (e: IllegalArgumentException) {
            return callback.answer(ubqId) { throw e }
        }
        val custom = source.custom
        when {
            custom != null && call(custom, "internalIsApplyAssetImplemented") == true ->
                ask(ubqId, callback) { handle -> call(custom, "internalApplyAsset", ubqId, handle, asset) }
            source.applyAsset != null -> launch(ubqId, callback) { source.applyAsset.invoke(asset) }
            else -> defaultApplyAsset(ubqId, asset, callback)
        }
    }

    fun applyAssetSourceAssetToBlock(ubqId: Int, sourceId: String, asset: Asset, block: Int, callback: NativeCallback<in Unit, *>) {
        val source = try {
            source(ubqId, sourceId)
        } catch (e: IllegalArgumentException) {
            return callback.answer(ubqId) { throw e }
        }
        val custom = source.custom
        when {
            custom != null && call(custom, "internalIsApplyAssetToBlockImplemented") == true ->
                ask(ubqId, callback) { handle -> call(custom, "internalApplyAssetToBlock", ubqId, handle, block, asset) }
            source.applyAssetToBlock != null -> launch(ubqId, callback) { source.applyAssetToBlock.invoke(asset, block) }
            else -> defaultApplyAssetToBlock(ubqId, asset, block, callback)
        }
    }

    fun applyAssetSourceProperty(ubqId: Int, sourceId: String, asset: Asset, property: AssetProperty, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) {
            // Only the source's existence and the property's presence on the asset are checked; no
            // value is applied to the asset or to any block.
            source(ubqId, sourceId)
            require(asset.payload.properties.orEmpty().any { it.property == property.property }) { "The asset has no property ${property.property}." }
            Unit
        }

    /** Creates a block as the asset's meta data describes it and adds it to the first page. */
    fun defaultApplyAsset(ubqId: Int, asset: Asset, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) {
        // Only blockType, kind, width, height, shapeType, uri and fillType from the meta data,
        // plus the payload's typeface, are read; the block is given no position, and when the
        // scene has no page it is created but not inserted anywhere.
        val meta = asset.meta.orEmpty()
        val block = create(meta["blockType"] ?: DesignBlockType.Graphic.key, meta["kind"].orEmpty())
        apply(block, meta)
        asset.payload.typeface?.let { set(block, "text/typeface", it) }
        blocks.values.firstOrNull { it.type == DesignBlockType.Page.key }?.let { insertChild(it.id, block) }
        block
    }

    fun defaultApplyAssetToBlock(ubqId: Int, asset: Asset, block: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { apply(block, asset.meta.orEmpty()) }

    fun onAssetSourceAdded(ubqId: Int, nativeCallback: NativeCallback<in String, *>): Int = CoreNativeApi.engine(ubqId).subscribe("assetSourceAdded", nativeCallback)

    fun onAssetSourceRemoved(ubqId: Int, nativeCallback: NativeCallback<in String, *>): Int = CoreNativeApi.engine(ubqId).subscribe("assetSourceRemoved", nativeCallback)

    fun onAssetSourceUpdated(ubqId: Int, nativeCallback: NativeCallback<in String, *>): Int = CoreNativeApi.engine(ubqId).subscribe("assetSourceUpdated", nativeCallback)

    // Replies of custom sources to the requests above, by request handle.
    fun onFindAssetsResultSuccess(ubqId: Int, handle: Int, result: FindAssetsResult) = reply(handle, result)
    fun onFindAssetsResultError(ubqId: Int, handle: Int, message: String) = fail(handle, message)
    fun onGetGroupsSuccess(ubqId: Int, handle: Int, result: List<String>?) = reply(handle, result.orEmpty())
    fun onGetGroupsError(ubqId: Int, handle: Int, message: String) = fail(handle, message)
    fun onApplyAssetSuccess(ubqId: Int, handle: Int, result: Int?) = reply(handle, result)
    fun onApplyAssetError(ubqId: Int, handle: Int, message: String) = fail(handle, message)
    fun onApplyAssetToBlockSuccess(ubqId: Int, handle: Int) = reply(handle, Unit)
    fun onApplyAssetToBlockError(ubqId: Int, handle: Int, message: String) = fail(handle, message)
    fun releaseFindAssetsCallback(ubqId: Int, handle: Int) = release(handle)
    fun releaseGetGroupsCallback(ubqId: Int, handle: Int) = release(handle)
    fun releaseApplyAssetCallback(ubqId: Int, handle: Int) = release(handle)
    fun releaseApplyAssetToBlockCallback(ubqId: Int, handle: Int) = release(handle)

    /** Hands a request to a custom source, which replies later under the callback's handle. */
    private fun ask(ubqId: Int, callback: NativeCallback<*, *>, request: (handle: Int) -> Unit) {
        val handle = CoreNativeApi.engine(ubqId).register(callback)
        pending[handle] = callback
        try {
            request(handle)
        } catch (e: Exception) {
            fail(handle, e.message ?: e.toString())
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun reply(handle: Int, result: Any?) {
        val callback = pending.remove(handle) as? NativeCallback<in Any?, *> ?: return
        // A source that applies nothing itself leaves the asset to the default.
        if (result == null) callback.onError("The asset source applied nothing.") else callback.onSuccess(result)
    }

    private fun fail(handle: Int, message: String) {
        pending.remove(handle)?.onError(message)
    }

    private fun release(handle: Int) {
        pending.remove(handle)
    }

    /** Runs a source's suspending apply on the engine's looper and answers with its result. */
    private fun <T> launch(ubqId: Int, callback: NativeCallback<in T, *>, block: suspend () -> T) {
        CoreNativeApi.engine(ubqId).register(callback)
        CoroutineScope(Handler(Looper.myLooper() ?: Looper.getMainLooper()).asCoroutineDispatcher().immediate).launch {
            val result = try {
                block()
            } catch (e: Exception) {
                callback.onError(e.message ?: e.toString())
                return@launch
            }
            callback.onSuccess(result)
        }
    }

    /** Calls one of the internal methods through which the engine talks to an [AssetSource]. */
    private fun call(source: AssetSource, name: String, vararg args: Any?): Any? {
        val method = AssetSource::class.java.declaredMethods.first { it.name == name && it.parameterCount == args.size }
        method.isAccessible = true
        return try {
            method.invoke(source, *args)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    private fun failOn(result: Any?) {
        if (result is String) throw IllegalStateException(result)
    }

    private fun AssetDefinition.toAsset(sourceId: String) = Asset(
        id = id,
        context = AssetContext(sourceId),
        label = label?.let { it["en"] ?: it.values.firstOrNull() },
        locale = label?.let { if ("en" in it) "en" else it.keys.firstOrNull() },
        tags = tags?.let { it["en"] ?: it.values.firstOrNull() },
        groups = groups,
        meta = meta,
        payload = payload,
        credits = credits,
        license = license,
        utm = utm,
    )

    private fun NativeEngine.apply(block: Int, meta: Map<String, String>) {
        meta["width"]?.toFloatOrNull()?.let { set(block, "width", it) }
        meta["height"]?.toFloatOrNull()?.let { set(block, "height", it) }
        meta["shapeType"]?.let { set(block, "shape", create(it)) }
        // Without a uri no fill is created; any fillType other than the video key has the uri
        // written as an image file uri.
        val uri = meta["uri"] ?: return
        val fillType = meta["fillType"] ?: FillType.Image.key
        set(block, "fill", create(fillType).also { set(it, if (fillType == FillType.Video.key) "fill/video/fileURI" else "fill/image/imageFileURI", uri) })
    }
}
