/*
 * Implements the block API by forwarding each call to the native block API, passing this engine's
 * ubqId first and a callback last. Most methods are synchronous wrappers built on sync, and many
 * of them then call engine.markIdleNot. Loading and saving suspend on a NativeCallbackImpl whose
 * handle is cancelled natively if the coroutine is cancelled. Exports run on a separate shared
 * export engine: runInBackground copies the caller's scene and editor state into it, runs the
 * native export there and stops that engine when the result or error arrives. Enums usually cross
 * as ordinals, but BlendMode and FontWeight use their value fields.
 */
package ly.img.engine.internal.api.block

import android.graphics.RectF
import android.net.Uri
import java.nio.ByteBuffer
import kotlin.Deprecated
import kotlin.ReplaceWith
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.ranges.IntRange
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.AnimationType
import ly.img.engine.AudioThumbnailResult
import ly.img.engine.BlendMode
import ly.img.engine.BlockApi
import ly.img.engine.BlockState
import ly.img.engine.BlurType
import ly.img.engine.BooleanOperation
import ly.img.engine.Color
import ly.img.engine.ContentFillMode
import ly.img.engine.CutoutOperation
import ly.img.engine.CutoutType
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.EffectType
import ly.img.engine.Engine
import ly.img.engine.ExportOptions
import ly.img.engine.ExportVideoOptions
import ly.img.engine.ExportVideoProgress
import ly.img.engine.FillType
import ly.img.engine.FontStyle
import ly.img.engine.FontWeight
import ly.img.engine.GradientColorStop
import ly.img.engine.HorizontalBlockAlignment
import ly.img.engine.MimeType
import ly.img.engine.PositionMode
import ly.img.engine.PropertyType
import ly.img.engine.RGBAColor
import ly.img.engine.ShapeType
import ly.img.engine.SizeMode
import ly.img.engine.Source
import ly.img.engine.StrokeCornerGeometry
import ly.img.engine.StrokePosition
import ly.img.engine.StrokeStyle
import ly.img.engine.TextCase
import ly.img.engine.Typeface
import ly.img.engine.VerticalBlockAlignment
import ly.img.engine.VideoThumbnailResult
import ly.img.engine.applyExportSettings
import ly.img.engine.exportSettings
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.api.editor.EditorApiImpl

/**
 * Passes the engine and the BlockNativeApi object to BaseApi. The members below use ubqId,
 * nativeAPI, requireValidEngine and the sync, async, stream and getCallback helpers, none of which
 * are declared in this class.
 */
class BlockApiImpl(engine: Engine) :
    BaseApi<BlockNativeApi>(engine, BlockNativeApi), BlockApi {
    /**
     * Exports one block to encoded bytes on the export engine, and the mapper returns the
     * ByteBuffer unchanged. onPreExport receives the export engine after the scene copy has been
     * loaded, so any edits it makes change that copy and not the caller's scene.
     */
    override suspend fun export(
        block: Int,
        mimeType: MimeType,
        options: ExportOptions?,
        onPreExport: suspend (engine: Engine) -> Unit,
    ): java.nio.ByteBuffer {
        // Inside this lambda the receiver is BlockNativeApi. The export call below therefore
        // resolves to the native export, which takes the export engine's ubqId, and not to this
        // method.
        return runInBackground({ buffer: ByteBuffer -> buffer }) { exportEngine, resultCallback ->
            onPreExport(exportEngine)
            export(exportEngine.ubqId, block, mimeType, options, resultCallback)
        }
    }

    /**
     * Follows the same path as export, but the native side answers with a list of buffers. Element
     * 0 becomes Pair.first and element 1 becomes Pair.second. A list with fewer than two entries
     * makes the indexing below throw IndexOutOfBoundsException in the caller, after
     * runInBackground has returned.
     */
    override suspend fun exportWithColorMask(
        block: Int,
        mimeType: MimeType,
        maskColor: RGBAColor,
        options: ExportOptions?,
        onPreExport: suspend (engine: Engine) -> Unit,
    ): Pair<java.nio.ByteBuffer, java.nio.ByteBuffer> {
        return runInBackground({ buffers: List<ByteBuffer> -> buffers }) { exportEngine, resultCallback ->
            onPreExport(exportEngine)
            exportWithColorMask(exportEngine.ubqId, block, mimeType, maskColor, options, resultCallback)
        }
            .let { Pair(it[0], it[1]) }
    }

    /**
     * Exports a time range of a block as video. Each progress report is passed to progressCallback
     * while the calling coroutine's job has not yet completed. The finished ByteBuffer arrives
     * through the same runInBackground path as a still export.
     */
    override suspend fun exportVideo(
        block: Int,
        timeOffset: Double,
        duration: Double,
        mimeType: MimeType,
        progressCallback: (progress: ExportVideoProgress) -> Unit,
        options: ExportVideoOptions?,
        onPreExport: suspend (engine: Engine) -> Unit,
    ): java.nio.ByteBuffer {
        // A plain local flag. The job's completion handler sets it to true, and the progress
        // lambda reads it inside engine.run, so reports stop being forwarded once the caller's job
        // has completed, whether normally, by failure or by cancellation.
        var completed = false
        // Built once on the caller's side. The native exportVideo receives this object and calls
        // it for every progress report of this export, separately from resultCallback.
        val callback = getCallback { progress: ExportVideoProgress ->
            // Progress is reported on the engine thread and dropped once the export job has finished
            engine.run {
                if (!completed) {
                    progressCallback(progress)
                }
            }
        }

        // coroutineContext[Job] is null when the context has no Job. In that case no handler is
        // registered, completed stays false and every progress report is forwarded.
        coroutineContext[Job]?.invokeOnCompletion { completed = true }

        // Only resultCallback ends the suspension. Progress reports never resume the continuation,
        // so the method returns only when the native side delivers the final buffer or an error.
        return runInBackground(
            { buffer: ByteBuffer -> buffer },
        ) { exportEngine, resultCallback ->
            onPreExport(exportEngine)
            exportVideo(
                exportEngine.ubqId, block, timeOffset, duration,
                mimeType, options, callback,
                resultCallback,
            )
        }
    }

    /**
     * Runs one native operation on the shared export engine and suspends until it answers. T is
     * the type the native callback delivers, and mapper turns it into the returned R. block
     * receives the export engine and a result callback and must start the native work that later
     * calls that callback. All state is read from the caller's engine before suspending.
     */
    private suspend fun <T : Any, R> runInBackground(
        mapper: (T) -> R,
        block: suspend BlockNativeApi.(engine: Engine, callback: NativeCallback<T, Unit>) -> Unit,
    ): R {
        // Checked before any state is read, so an invalid engine fails before the export engine is
        // obtained or touched.
        requireValidEngine()

        // A current scene is required. When engine.scene.get() returns null, requireNotNull throws
        // IllegalArgumentException and nothing is exported.
        val ubqId = requireNotNull(engine.scene.get())
        // Serializes the caller's whole current scene to a string, which the export engine loads
        // further down. The listed URI schemes are passed to saveToString together with the scene
        // id.
        val marshaledEngineState =
            engine.scene
                .saveToString(
                    ubqId,
                    listOf("blob", "buffer", "bundle", "file", "http", "https", "content", "android.resource"),
                )

        // Everything from here to cloneBuffers is captured on the caller's engine before
        // suspending. Edits the caller makes to its scene after this point do not reach this
        // export.
        val exportSettings = engine.exportSettings()

        // Pairs each scope name with its global value so that each pair can be replayed with
        // setGlobalScope on the export engine. An empty list skips that step.
        val scopes = engine.editor.findAllScopes().map { it to engine.editor.getGlobalScope(it) }
        // Each spot color is captured as a pair of its name and what getSpotColorRGB returns, and
        // is replayed with setSpotColor.
        val spotColors =
            engine.editor.findAllSpotColors().map { it to engine.editor.getSpotColorRGB(it) }
        // Only SOLID and DASHED are read here. Both are set again on the export engine with
        // setSpotColorForCutoutType before the scene loads.
        val solidCutoutType = engine.block.getSpotColorForCutoutType(CutoutType.SOLID)
        val dashedCutoutType = engine.block.getSpotColorForCutoutType(CutoutType.DASHED)
        // Each variable value is later passed through requireNotNull. A null value throws inside
        // the export engine's try block, which stops that engine and fails this call.
        val variables = engine.variable.findAll().map { it to engine.variable.get(it) }

        // engine.editor is cast to EditorApiImpl to reach getActiveLicense, getTrackingMetadata
        // and cloneBuffers. An editor of any other class would make this cast throw
        // ClassCastException before the export starts.
        val activeLicense = (engine.editor as EditorApiImpl).getActiveLicense()
        // runCatching turns any failure to read tracking metadata into null. The export then
        // continues without setting tracking metadata on the export engine.
        val trackingMetadata = runCatching {
            (engine.editor as EditorApiImpl).getTrackingMetadata()
        }.getOrNull()

        // Restored on the export engine with restoreBuffers before the scene string is loaded
        // there.
        val cloneBuffers = (engine.editor as EditorApiImpl).cloneBuffers()

        // Obtained before suspending. All setup below then runs inside exportEngine.run,
        // separately from the caller's engine.
        val exportEngine = Engine.getExportEngine()
        // The export engine is shared, so cancelling this coroutine stops that engine as a whole,
        // not just this one request, on the engine's own thread.
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                exportEngine.run { exportEngine.stop() }
            }
            // The export runs on a separate engine that is set up with a copy of the current state
            exportEngine.run {
                // Setup runs in this order: license, tracking metadata, buffers, export settings,
                // scopes, spot colors, cutout spot colors, variables, and finally the scene. The
                // scene is therefore loaded into an engine whose settings are already in place.
                try {
                    val exportEditor = exportEngine.editor as EditorApiImpl
                    exportEditor.setActiveLicense(activeLicense)
                    trackingMetadata?.let { exportEditor.setTrackingMetadata(it) }
                    exportEditor.restoreBuffers(cloneBuffers)
                    exportEngine.applyExportSettings(exportSettings)
                    // Destructures the pairs captured above. setGlobalScope and setSpotColor run
                    // once per pair, in list order.
                    scopes.forEach { (scope, value) -> exportEngine.editor.setGlobalScope(scope, value) }
                    spotColors.forEach { (name, color) -> exportEngine.editor.setSpotColor(name, color) }
                    exportEngine.block.setSpotColorForCutoutType(CutoutType.SOLID, solidCutoutType)
                    exportEngine.block.setSpotColorForCutoutType(CutoutType.DASHED, dashedCutoutType)
                    variables.forEach { (key, value) -> exportEngine.variable.set(key, requireNotNull(value)) }
                    // Loads the string produced by saveToString above. A load failure throws into
                    // the catch below, which stops the export engine and fails the coroutine.
                    exportEngine.scene.load(marshaledEngineState)
                    // On error the export engine is stopped and the coroutine resumes with the
                    // native error. On success the engine is also stopped first, and the mapper
                    // runs on the delivered value before the coroutine resumes with the mapped
                    // result.
                    val resultCallback = getCallback(onError = { error -> exportEngine.stop(); continuation.resumeWithException(error) }) { value: T ->
                        // The export engine has done its work; stopping it ends its render loop.
                        exportEngine.stop()
                        continuation.resume(mapper(value))
                    }
                    // Runs the caller's block with BlockNativeApi as receiver. In export,
                    // exportWithColorMask and exportVideo, this block first awaits onPreExport and
                    // then starts the native call that reports through resultCallback.
                    BlockNativeApi.block(exportEngine, resultCallback)
                } catch (e: Throwable) {
                    exportEngine.stop()
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Parses serialized blocks on the caller's engine. It suspends until the native side answers
     * with the list of created block ids, and onSuccess passes that list through unchanged.
     */
    override suspend fun loadFromString(block: String): List<Int> {
        return suspendCancellableCoroutine { continuation ->
            requireValidEngine()
            val callback = NativeCallbackImpl(
                continuation,
                onSuccess = { it },
            )

            // Starts the native load with this API's ubqId. The callback's handle, read below,
            // identifies this pending request to cancelAsync.
            nativeAPI.loadFromString(ubqId, block, callback)
            // The engine is marked not idle as soon as the request has been started, before the
            // result arrives.
            engine.markIdleNot()

            val handle = callback.handle
            // Copied into locals so the cancellation handler uses the engine id and handle from
            // when this request started.
            val engineId = engine.ubqId
            // Cancel the pending native operation when the coroutine is cancelled
            continuation.invokeOnCancellation {
                nativeAPI.cancelAsync(engineId, handle)
            }
        }
    }

    /**
     * Same flow as loadFromString, except that the native side receives the archive Uri as its
     * toString form.
     */
    override suspend fun loadFromArchive(archiveUri: Uri): List<Int> {
        return suspendCancellableCoroutine { continuation ->
            requireValidEngine()
            val callback = NativeCallbackImpl(
                continuation,
                onSuccess = { it },
            )

            nativeAPI.loadFromArchive(ubqId, archiveUri.toString(), callback)
            engine.markIdleNot()

            val handle = callback.handle
            val engineId = engine.ubqId
            // Cancel the pending native operation when the coroutine is cancelled
            continuation.invokeOnCancellation {
                nativeAPI.cancelAsync(engineId, handle)
            }
        }
    }

    /**
     * Serializes the given block ids. allowedResourceSchemes is forwarded unchanged, and the
     * string the native side delivers is returned as is.
     */
    override suspend fun saveToString(
        blocks: List<Int>,
        allowedResourceSchemes: List<String>,
    ): String {
        return suspendCancellableCoroutine { continuation ->
            requireValidEngine()
            val callback = NativeCallbackImpl(
                continuation,
                onSuccess = { it },
            )

            nativeAPI.saveToString(ubqId, blocks, allowedResourceSchemes, callback)
            engine.markIdleNot()

            val handle = callback.handle
            val engineId = engine.ubqId
            // Cancel the pending native operation when the coroutine is cancelled
            continuation.invokeOnCancellation {
                nativeAPI.cancelAsync(engineId, handle)
            }
        }
    }

    /**
     * Same request and cancellation pattern as saveToString, but the native side answers with a
     * ByteBuffer holding the archive.
     */
    override suspend fun saveToArchive(blocks: List<Int>): ByteBuffer {
        return suspendCancellableCoroutine { continuation ->
            requireValidEngine()
            val callback = NativeCallbackImpl(
                continuation,
                onSuccess = { it },
            )

            nativeAPI.saveToArchive(ubqId, blocks, callback)

            engine.markIdleNot()

            val handle = callback.handle
            val engineId = engine.ubqId
            // Cancel the pending native operation when the coroutine is cancelled
            continuation.invokeOnCancellation {
                nativeAPI.cancelAsync(engineId, handle)
            }
        }
    }

    @Deprecated(
        "Use type safe overload instead.",
        ReplaceWith("this.create(DesignBlockType.)"),
    )
    @Throws(InterruptedException::class)
    override fun create(blockType: String): Int {
        // Sends the type string exactly as given, and nothing on this side checks that it names a
        // known type. The engine is marked not idle only after create returns without throwing.
        return sync<Int> { create(ubqId, blockType, it) }.also {
            engine.markIdleNot()
        }
    }

    override fun create(blockType: DesignBlockType): Int {
        // Sends blockType.key, the string form of the enum, to the same native create that the
        // string overload uses.
        return sync<Int> { create(ubqId, blockType.key, it) }.also {
            engine.markIdleNot()
        }
    }

    @Deprecated(
        "Use type safe overload instead.",
        ReplaceWith("this.createFill(FillType.)"),
    )
    @Throws(InterruptedException::class)
    override fun createFill(fillType: String): Int {
        // Deprecated overload that sends fillType unchanged. The typed overload below sends
        // fillType.key to the same native createFill.
        return sync<Int> { createFill(ubqId, fillType, it) }.also { engine.markIdleNot() }
    }

    override fun createFill(fillType: FillType): Int {
        return sync<Int> { createFill(ubqId, fillType.key, it) }.also { engine.markIdleNot() }
    }

    /**
     * Gets the design block type identifier of the provided block.
     */
    override fun getType(block: Int): String {
        // Marks the engine not idle even though this call only reads the type.
        return sync<String> { getType(ubqId, block, it) }.also { engine.markIdleNot() }
    }



    /**
     * From here to setPositionXMode, the wrappers return the sync result directly and do not call
     * engine.markIdleNot.
     */
    override fun getKind(block: DesignBlock): String {
        return sync { getKind(ubqId, block, it) }
    }

    override fun setKind(block: DesignBlock, kind: String) {
        sync { setKind(ubqId, block, kind, it) }
    }

    /**
     * select forwards a single block id. setSelected takes an explicit flag, and findAllSelected
     * reads the resulting selection back from the native side.
     */
    override fun select(block: DesignBlock) {
        sync { select(ubqId, block, it) }
    }

    override fun setSelected(block: DesignBlock, selected: Boolean) {
        sync { setSelected(ubqId, block, selected, it) }
    }

    override fun isSelected(block: DesignBlock): Boolean {
        return sync { isSelected(ubqId, block, it) }
    }

    override fun findAllSelected(): List<DesignBlock> {
        return sync { findAllSelected(ubqId, it) }
    }

    /**
     * Each collection of this flow registers its own native subscription. trySend drops a
     * notification instead of suspending when the channel buffer is full, and awaitClose releases
     * the subscription id once the collector stops.
     */
    override fun onSelectionChanged(): Flow<Unit> {
        return callbackFlow {
            val id = nativeAPI.onSelectionChanged(ubqId, getCallback { _: Unit -> trySend(Unit) })
            awaitClose { engine.coreNativeApi.releaseSubscription(ubqId, id) }
        }
    }

    /**
     * Same subscription and release pattern as onSelectionChanged, emitting the id of each clicked
     * block.
     */
    override fun onClicked(): Flow<DesignBlock> {
        return callbackFlow {
            val id = nativeAPI.onClicked(ubqId, getCallback { block: DesignBlock -> trySend(block) })
            awaitClose { engine.coreNativeApi.releaseSubscription(ubqId, id) }
        }
    }

    /**
     * isGroupable can be asked with the same list before group, which returns the DesignBlock id
     * the native side creates for the group.
     */
    override fun isGroupable(blocks: List<DesignBlock>): Boolean {
        return sync { isGroupable(ubqId, blocks, it) }
    }

    override fun group(blocks: List<DesignBlock>): DesignBlock {
        return sync { group(ubqId, blocks, it) }
    }

    override fun ungroup(block: DesignBlock) {
        sync { ungroup(ubqId, block, it) }
    }

    override fun enterGroup(block: DesignBlock) {
        sync { enterGroup(ubqId, block, it) }
    }

    override fun exitGroup(block: DesignBlock) {
        sync { exitGroup(ubqId, block, it) }
    }

    /**
     * isCombinable takes the same list as combine, so callers can test a set of blocks before
     * combining them.
     */
    override fun isCombinable(blocks: List<DesignBlock>): Boolean {
        return sync { isCombinable(ubqId, blocks, it) }
    }

    /**
     * op is sent as op.ordinal, so the declaration order of BooleanOperation is what the native
     * side receives. Reordering its constants changes which operation runs.
     */
    override fun combine(
        blocks: List<DesignBlock>,
        op: BooleanOperation,
    ): DesignBlock {
        return sync { combine(ubqId, blocks, op.ordinal, it) }
    }

    override fun setName(block: DesignBlock, name: String) {
        sync { setName(ubqId, block, name, it) }
    }

    override fun getName(block: DesignBlock): String {
        return sync { getName(ubqId, block, it) }
    }

    override fun getUUID(block: DesignBlock): String {
        return sync { getUUID(ubqId, block, it) }
    }

    /**
     * Returns a list because several blocks may carry the same name. The list is empty when none
     * match.
     */
    override fun findByName(name: String): List<DesignBlock> {
        return sync { findByName(ubqId, name, it) }
    }

    @Deprecated(
        message = "Use type safe overloads instead.",
        replaceWith = ReplaceWith("this.findByType()"),
    )
    /**
     * Deprecated overload that sends the type string unchecked. All typed overloads below send
     * their key to the same native findByType.
     */
    override fun findByType(type: String): List<DesignBlock> {
        return sync { findByType(ubqId, type, it) }
    }

    override fun findByType(type: DesignBlockType): List<DesignBlock> {
        return sync { findByType(ubqId, type.key, it) }
    }

    override fun findByType(type: ShapeType): List<DesignBlock> {
        return sync { findByType(ubqId, type.key, it) }
    }

    override fun findByType(type: EffectType): List<DesignBlock> {
        return sync { findByType(ubqId, type.key, it) }
    }

    override fun findByType(type: BlurType): List<DesignBlock> {
        return sync { findByType(ubqId, type.key, it) }
    }

    override fun findByKind(blockKind: String): List<DesignBlock> {
        return sync { findByKind(ubqId, blockKind, it) }
    }

    override fun findAll(): List<DesignBlock> {
        return sync { findAll(ubqId, it) }
    }

    override fun findAllPlaceholders(): List<DesignBlock> {
        return sync { findAllPlaceholders(ubqId, it) }
    }

    @Deprecated(
        message = "Use type safe overload instead.",
        replaceWith = ReplaceWith("this.createShape(ShapeType.)"),
    )
    /**
     * Deprecated overload that sends the shape type string unchanged. The typed overload below
     * sends type.key.
     */
    override fun createShape(type: String): DesignBlock {
        return sync { createShape(ubqId, type, it) }
    }

    override fun createShape(type: ShapeType): DesignBlock {
        return sync { createShape(ubqId, type.key, it) }
    }

    @Deprecated(
        message = "Use supportsShape instead.",
        replaceWith = ReplaceWith("this.supportsShape(block)"),
    )
    /**
     * Deprecated name that makes the same native supportsShape call as the method below.
     */
    override fun hasShape(block: DesignBlock): Boolean {
        return sync { supportsShape(ubqId, block, it) }
    }

    override fun supportsShape(block: DesignBlock): Boolean {
        return sync { supportsShape(ubqId, block, it) }
    }

    override fun getShape(block: DesignBlock): DesignBlock {
        return sync { getShape(ubqId, block, it) }
    }

    /**
     * Assigns an existing shape block to block. getShape returns the id currently assigned.
     */
    override fun setShape(
        block: DesignBlock,
        shape: DesignBlock,
    ) {
        sync { setShape(ubqId, block, shape, it) }
    }

    override fun isVisible(block: DesignBlock): Boolean {
        return sync { isVisible(ubqId, block, it) }
    }

    override fun setVisible(block: DesignBlock, visible: Boolean) {
        sync { setVisible(ubqId, block, visible, it) }
    }

    override fun isClipped(block: DesignBlock): Boolean {
        return sync { isClipped(ubqId, block, it) }
    }

    override fun setClipped(block: DesignBlock, clipped: Boolean) {
        sync { setClipped(ubqId, block, clipped, it) }
    }

    override fun isTransformLocked(block: DesignBlock): Boolean {
        return sync { isTransformLocked(ubqId, block, it) }
    }

    override fun setTransformLocked(block: DesignBlock, locked: Boolean) {
        sync {
            setTransformLocked(ubqId, block, locked, it)
        }
    }

    override fun getPositionX(block: DesignBlock): Float {
        return sync { getPositionX(ubqId, block, it) }
    }

    override fun getPositionXMode(block: DesignBlock): PositionMode {
        // The native side reports the mode as its ordinal.
        val mode = sync { getPositionXMode(ubqId, block, it) }
        // values()[mode] picks a constant by position: 0 gives the first PositionMode constant and
        // 1 the second. A number outside the range throws ArrayIndexOutOfBoundsException.
        return PositionMode.values()[mode]
    }

    override fun getPositionY(block: DesignBlock): Float {
        return sync { getPositionY(ubqId, block, it) }
    }

    override fun getPositionYMode(block: DesignBlock): PositionMode {
        // The native side reports the mode as its ordinal.
        val mode = sync { getPositionYMode(ubqId, block, it) }
        return PositionMode.values()[mode]
    }

    override fun setPositionX(block: DesignBlock, value: Float) {
        sync { setPositionX(ubqId, block, value, it) }
    }

    override fun setPositionXMode(block: DesignBlock, mode: PositionMode) {
        // Sends mode.ordinal, the inverse of the positional lookup in getPositionXMode.
        sync { setPositionXMode(ubqId, block, mode.ordinal, it) }
    }



    /**
     * From here on, each wrapper calls engine.markIdleNot after sync returns, so the engine is
     * marked only when the native call did not throw.
     */
    override fun setPositionY(block: Int, value: Float) {
        sync {
            setPositionY(ubqId, block, value, it)
        }
        engine.markIdleNot()
    }

    override fun setPositionYMode(block: Int, mode: PositionMode) {
        sync {
            setPositionYMode(ubqId, block, mode.ordinal, it)
        }
        engine.markIdleNot()
    }

    override fun setAlwaysOnTop(block: Int, enabled: Boolean) {
        sync {
            setAlwaysOnTop(ubqId, block, enabled, it)
        }
        engine.markIdleNot()
    }

    /**
     * Marks the engine not idle even for this read, the same as the setters around it.
     */
    override fun isAlwaysOnTop(block: Int): Boolean {
        val r = sync {
            isAlwaysOnTop(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    override fun setAlwaysOnBottom(block: Int, enabled: Boolean) {
        sync {
            setAlwaysOnBottom(ubqId, block, enabled, it)
        }
        engine.markIdleNot()
    }

    override fun isAlwaysOnBottom(block: Int): Boolean {
        val r = sync {
            isAlwaysOnBottom(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    /**
     * The four ordering calls each make one native call, and the reordering itself is computed on
     * the native side. Nothing here reads back the resulting order.
     */
    override fun bringToFront(block: Int) {
        sync {
            bringToFront(ubqId, block, it)
        }
        engine.markIdleNot()
    }

    override fun sendToBack(block: Int) {
        sync {
            sendToBack(ubqId, block, it)
        }
        engine.markIdleNot()
    }

    override fun bringForward(block: Int) {
        sync {
            bringForward(ubqId, block, it)
        }
        engine.markIdleNot()
    }

    override fun sendBackward(block: Int) {
        sync {
            sendBackward(ubqId, block, it)
        }
        engine.markIdleNot()
    }

    /**
     * Returns the native value unchanged. setRotation also forwards its radians argument
     * unchanged, so the two calls exchange the same unit.
     */
    override fun getRotation(block: Int): Float {
        val result: Float = sync {
            getRotation(ubqId, block, it)
        }
        engine.markIdleNot()
        return result
    }

    @Throws(InterruptedException::class)
    override fun setRotation(block: Int, radians: Float) {
        sync {
            setRotation(ubqId, block, radians, it)
        }
        engine.markIdleNot()
    }

    @Throws(InterruptedException::class)
    override fun isFlipHorizontal(block: Int): Boolean {
        val r = sync {
            isFlipHorizontal(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun isFlipVertical(block: Int): Boolean {
        val r = sync {
            isFlipVertical(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun setFlipHorizontal(block: Int, flip: Boolean) {
        sync {
            setFlipHorizontal(ubqId, block, flip, it)
        }
        engine.markIdleNot()
    }

    @Throws(InterruptedException::class)
    override fun setFlipVertical(block: Int, flip: Boolean) {
        sync {
            setFlipVertical(ubqId, block, flip, it)
        }
        engine.markIdleNot()
    }

    /**
     * Deprecated name that calls the native supportsContentFillMode, the same as the method after
     * it.
     */
    @Deprecated("Use supportsContentFillMode instead.", ReplaceWith("this.supportsContentFillMode(block)"))
    @Throws(InterruptedException::class)
    override fun hasContentFillMode(block: Int): Boolean {
        val r = sync {
            supportsContentFillMode(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun supportsContentFillMode(block: Int): Boolean {
        val r = sync {
            supportsContentFillMode(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    override fun getWidth(block: Int): Float {
        val r = sync {
            getWidth(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    /**
     * Same positional lookup as the position modes: the native Int indexes SizeMode.values(), and
     * an out-of-range value throws ArrayIndexOutOfBoundsException.
     */
    override fun getWidthMode(block: Int): SizeMode {
        val result: Int = sync {
            getWidthMode(ubqId, block, it)
        }
        engine.markIdleNot()
        return SizeMode.values()[result]
    }

    override fun getHeight(block: Int): Float {
        val r = sync {
            getHeight(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    override fun getHeightMode(block: Int): SizeMode {
        val result: Int = sync {
            getHeightMode(ubqId, block, it)
        }
        engine.markIdleNot()
        return SizeMode.values()[result]
    }

    /**
     * The native Int indexes ContentFillMode.values(), and setContentFillMode below sends the
     * ordinal back in the other direction.
     */
    override fun getContentFillMode(block: Int): ContentFillMode {
        val result: Int = sync {
            getContentFillMode(ubqId, block, it)
        }
        engine.markIdleNot()
        return ContentFillMode.values()[result]
    }

    /**
     * maintainCrop is forwarded unchanged, and the native side decides how it affects the crop.
     */
    override fun setWidth(block: Int, value: Float, maintainCrop: Boolean) {
        sync {
            setWidth(ubqId, block, value, maintainCrop, it)
        }
        engine.markIdleNot()
    }

    override fun setWidthMode(block: Int, mode: SizeMode) {
        sync {
            setWidthMode(ubqId, block, mode.ordinal, it)
        }
        engine.markIdleNot()
    }

    override fun setHeight(block: Int, value: Float, maintainCrop: Boolean) {
        sync {
            setHeight(ubqId, block, value, maintainCrop, it)
        }
        engine.markIdleNot()
    }

    override fun setHeightMode(block: Int, mode: SizeMode) {
        sync {
            setHeightMode(ubqId, block, mode.ordinal, it)
        }
        engine.markIdleNot()
    }

    override fun setContentFillMode(block: Int, mode: ContentFillMode) {
        sync {
            setContentFillMode(ubqId, block, mode.ordinal, it)
        }
        engine.markIdleNot()
    }

    /**
     * The frame getters are four separate native calls, so reading a whole frame takes four round
     * trips and four markIdleNot calls.
     */
    @Throws(InterruptedException::class)
    override fun getFrameX(block: Int): Float {
        val r = sync {
            getFrameX(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun getFrameY(block: Int): Float {
        val r = sync {
            getFrameY(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    override fun getFrameWidth(block: Int): Float {
        val r = sync {
            getFrameWidth(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    override fun getFrameHeight(block: Int): Float {
        val r = sync {
            getFrameHeight(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    /**
     * Returns the id the native side assigns to the copy, which differs from block.
     */
    override fun duplicate(block: Int): Int {
        val r = sync {
            duplicate(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    override fun destroy(block: Int) {
        sync {
            destroy(ubqId, block, it)
        }
        engine.markIdleNot()
    }

    /**
     * Reports whether an id still refers to a block on the native side, for example after destroy.
     */
    override fun isValid(block: Int): Boolean {
        val r = sync {
            isValid(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    override fun getParent(block: Int): Int? {
        // The parent id is only queried once the block is known to have a parent.
        val hasParent: Boolean = sync {
            hasParent(ubqId, block, it)
        }
        engine.markIdleNot()
        // When hasParent is false, null is returned without a second native call. Otherwise
        // markIdleNot runs twice, once after each call.
        if (!hasParent) return null
        val r = sync {
            getParent(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    override fun getChildren(block: Int): List<Int> {
        val r = sync {
            getChildren(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    /**
     * index is forwarded unchanged, and nothing here checks it against the number of children.
     */
    override fun insertChild(parent: Int, child: Int, index: Int) {
        sync {
            insertChild(ubqId, parent, child, index, it)
        }
        engine.markIdleNot()
    }

    override fun appendChild(parent: Int, child: Int) {
        sync {
            appendChild(ubqId, parent, child, it)
        }
        engine.markIdleNot()
    }

    @Throws(InterruptedException::class)
    override fun referencesAnyVariables(block: Int): Boolean {
        val r = sync {
            referencesAnyVariables(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    /**
     * The four global bounding box getters are separate native calls, so reading a whole box takes
     * four calls.
     */
    @Throws(InterruptedException::class)
    override fun getGlobalBoundingBoxX(block: Int): Float {
        val r = sync {
            getGlobalBoundingBoxX(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun getGlobalBoundingBoxY(block: Int): Float {
        val r = sync {
            getGlobalBoundingBoxY(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun getGlobalBoundingBoxWidth(block: Int): Float {
        val r = sync {
            getGlobalBoundingBoxWidth(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    @Throws(InterruptedException::class)
    override fun getGlobalBoundingBoxHeight(block: Int): Float {
        val r = sync {
            getGlobalBoundingBoxHeight(ubqId, block, it)
        }
        engine.markIdleNot()
        return r
    }

    /**
     * Class that handles [BlockApi] interface.
     */


    override fun getScreenSpaceBoundingBoxRect(blocks: List<Int>): RectF =
        sync { getScreenSpaceBoundingBoxRect(ubqId, blocks, it) }

    /**
     * alignment is sent as its ordinal, so the constant order of HorizontalBlockAlignment is what
     * the native side receives. The vertical variant below works the same way.
     */
    override fun alignHorizontally(
        blocks: List<Int>,
        alignment: HorizontalBlockAlignment
    ) = sync { alignHorizontally(ubqId, blocks, alignment.ordinal, it) }

    override fun alignVertically(
        blocks: List<Int>,
        alignment: VerticalBlockAlignment
    ) = sync { alignVertically(ubqId, blocks, alignment.ordinal, it) }

    /**
     * isAlignable and isDistributable take the same list as the align and distribute calls, so
     * callers can test a block list before using it.
     */
    override fun isAlignable(blocks: List<Int>): Boolean = sync { isAlignable(ubqId, blocks, it) }

    override fun distributeHorizontally(blocks: List<Int>) =
        sync { distributeHorizontally(ubqId, blocks, it) }

    override fun distributeVertically(blocks: List<Int>) =
        sync { distributeVertically(ubqId, blocks, it) }

    override fun isDistributable(blocks: List<Int>): Boolean = sync { isDistributable(ubqId, blocks, it) }

    override fun fillParent(block: Int) = sync { fillParent(ubqId, block, it) }

    /**
     * Every block in the list is resized towards the given width and height by a single native
     * call.
     */
    override fun resizeContentAware(
        blocks: List<Int>,
        width: Float,
        height: Float
    ) = sync { resizeContentAware(ubqId, blocks, width, height, it) }

    override fun scale(
        block: Int,
        scale: Float,
        anchorX: Float,
        anchorY: Float
    ) = sync { scale(ubqId, block, scale, anchorX, anchorY, it) }

    /**
     * Returns the block's property names. The generic setters and getters below take such names as
     * their property argument.
     */
    override fun findAllProperties(block: Int): List<String> = sync { findAllProperties(ubqId, block, it) }

    override fun isPropertyReadable(property: String): Boolean = sync { isPropertyReadable(ubqId, property, it) }

    @Deprecated(
        "Use isPropertyWritable instead.",
        ReplaceWith("this.isPropertyWritable(property)")
    )
    /**
     * Deprecated spelling that calls the native isPropertyWritable.
     */
    override fun isPropertyWriteable(property: String): Boolean = sync { isPropertyWritable(ubqId, property, it) }

    override fun isPropertyWritable(property: String): Boolean =
        sync { isPropertyWritable(ubqId, property, it) }

    // The native layer reports the property type as an ordinal of PropertyType.
    override fun getPropertyType(property: String): PropertyType =
        sync { getPropertyType(ubqId, property, it) }.let { PropertyType.values()[it] }

    /**
     * Returns the allowed values of an enum property as strings, in the form that setEnum and
     * getEnum below use.
     */
    override fun getEnumValues(enumProperty: String): List<String> = sync { getEnumValues(ubqId, enumProperty, it) }

    override fun setBoolean(block: Int, property: String, value: Boolean) =
        sync { setBoolean(ubqId, block, property, value, it) }

    override fun getBoolean(block: Int, property: String): Boolean = sync { getBoolean(ubqId, block, property, it) }

    override fun setInt(block: Int, property: String, value: Int) =
        sync { setInt(ubqId, block, property, value, it) }

    override fun getInt(block: Int, property: String): Int = sync { getInt(ubqId, block, property, it) }

    override fun setFloat(block: Int, property: String, value: Float) =
        sync { setFloat(ubqId, block, property, value, it) }

    override fun getFloat(block: Int, property: String): Float = sync { getFloat(ubqId, block, property, it) }

    override fun setString(block: Int, property: String, value: String) =
        sync { setString(ubqId, block, property, value, it) }

    override fun getString(block: Int, property: String): String = sync { getString(ubqId, block, property, it) }

    /**
     * Stores the Uri through setString in its toString form. getUri parses the string back with
     * Uri.parse, so the pair round-trips through a plain string property.
     */
    override fun setUri(block: Int, property: String, value: Uri) =
        setString(block, property, value.toString())

    override fun getUri(block: Int, property: String): Uri = Uri.parse(getString(block, property))

    override fun setColor(block: Int, property: String, value: Color) =
        sync { setColor(ubqId, block, property, value, it) }

    @Deprecated(
        "Use setColor instead.",
        ReplaceWith("this.setColor(block, property)")
    )
    /**
     * Deprecated path that sends the spot color name and tint as separate arguments instead of a
     * Color.
     */
    override fun setColorSpot(block: Int, property: String, name: String, tint: Float) =
        sync { setColorSpot(ubqId, block, property, name, tint, it) }

    override fun getColor(block: Int, property: String): Color = sync { getColor(ubqId, block, property, it) }

    @Deprecated(
        "Use getColor instead and read from SpotColor object.",
        ReplaceWith("this.getColor(block, property)")
    )
    override fun getColorSpotName(block: Int, property: String): String =
        sync { getColorSpotName(ubqId, block, property, it) }

    @Deprecated(
        "Use getColor instead and read from SpotColor object.",
        ReplaceWith("this.getColor(block, property)")
    )
    override fun getColorSpotTint(block: Int, property: String): Float =
        sync { getColorSpotTint(ubqId, block, property, it) }

    /**
     * The list of color stops is forwarded in the order given, and getGradientColorStops returns
     * what the native side holds for that property.
     */
    override fun setGradientColorStops(
        block: Int,
        property: String,
        colorStops: List<GradientColorStop>
    ) = sync { setGradientColorStops(ubqId, block, property, colorStops, it) }

    override fun getGradientColorStops(block: Int, property: String): List<GradientColorStop> =
        sync { getGradientColorStops(ubqId, block, property, it) }

    override fun setSourceSet(block: Int, property: String, sourceSet: List<Source>) =
        sync { setSourceSet(ubqId, block, property, sourceSet, it) }

    /**
     * This overload, spelled with URI in capitals, goes through async to the native
     * addImageFileUriToSourceSet. The overload below builds its continuation by hand instead.
     */
    override suspend fun addImageFileURIToSourceSet(block: Int, property: String, uri: String): Unit =
        async { addImageFileUriToSourceSet(ubqId, block, property, uri, it) }

    // Block API methods that forward property reads and writes, crop and effect calls to the native
    // layer and then mark the engine as busy.


  override suspend fun addImageFileUriToSourceSet(
    block: DesignBlock,
    property: String,
    uri: String
  ) {
    // Suspends until the native side has handled the image file, and the NativeCallbackImpl lambda
    // maps whatever it delivers to Unit.
    suspendCancellableCoroutine<Unit> { continuation ->
      requireValidEngine()
      val callback = NativeCallbackImpl(continuation) { Unit }
      nativeAPI.addImageFileUriToSourceSet(
        ubqId,
        block,
        property,
        uri,
        callback
      )
      // Marked not idle once the request has been sent, before it completes.
      engine.markIdleNot()
      // On cancellation, ReleaseCallbackOnCancel receives this API, the engine id and this
      // request's callback handle.
      continuation.invokeOnCancellation(ReleaseCallbackOnCancel(this, engine.ubqId, callback.handle))
    }
  }

  /**
   * Same flow as the image variant, but calls the native video variant.
   */
  override suspend fun addVideoFileUriToSourceSet(
    block: DesignBlock,
    property: String,
    uri: String
  ) {
    suspendCancellableCoroutine<Unit> { continuation ->
      requireValidEngine()
      val callback = NativeCallbackImpl(continuation) { Unit }
      nativeAPI.addVideoFileUriToSourceSet(
        ubqId,
        block,
        property,
        uri,
        callback
      )
      engine.markIdleNot()
      continuation.invokeOnCancellation(ReleaseCallbackOnCancel(this, engine.ubqId, callback.handle))
    }
  }

  override fun getSourceSet(block: DesignBlock, property: String): List<Source> {
    return sync { getSourceSet(ubqId, block, property, it) }.also {
      engine.markIdleNot()
    } as List<Source>
  }

  /**
   * rethrow returns the very same Throwable, so callers see the native error unchanged. Because
   * also is chained after try, markIdleNot runs only when sync succeeded.
   */
  override fun setEnum(block: DesignBlock, property: String, value: String) {
    try {
      sync<Unit> { setEnum(ubqId, block, property, value, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun getEnum(block: DesignBlock, property: String): String {
    return try {
      sync<String> { getEnum(ubqId, block, property, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as String
  }

  override fun setDouble(block: DesignBlock, property: String, value: Double) {
    try {
      sync<Unit> { setDouble(ubqId, block, property, value, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun getDouble(block: DesignBlock, property: String): Double {
    return try {
      sync<Double> { getDouble(ubqId, block, property, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toDouble()
  }

  @Deprecated(
    message = "Use supportsCrop instead.",
    replaceWith = ReplaceWith("this.supportsCrop(block)")
  )
  /**
   * Deprecated name that calls the same native supportsCrop as the method below.
   */
  override fun hasCrop(block: DesignBlock) = sync { supportsCrop(ubqId, block, it) }.also {
      engine.markIdleNot()
    } as Boolean

  override fun supportsCrop(block: DesignBlock): Boolean {
    return try {
      sync<Boolean> { supportsCrop(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as Boolean
  }

  /**
   * Each crop setter and getter is a single native call on that block's crop, and no crop values
   * are cached on this side.
   */
  override fun setCropScaleX(block: DesignBlock, scaleX: Float) {
    sync { setCropScaleX(ubqId, block, scaleX, it) }.also {
      engine.markIdleNot()
    }
  }

  override fun setCropScaleY(block: DesignBlock, scaleY: Float) {
    sync { setCropScaleY(ubqId, block, scaleY, it) }.also {
      engine.markIdleNot()
    }
  }

  override fun setCropRotation(block: DesignBlock, rotation: Float) {
    try {
      sync<Unit> { setCropRotation(ubqId, block, rotation, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun setCropScaleRatio(block: DesignBlock, scaleRatio: Float) {
    sync { setCropScaleRatio(ubqId, block, scaleRatio, it) }.also {
      engine.markIdleNot()
    }
  }

  override fun setCropTranslationX(block: DesignBlock, translationX: Float) {
    sync { setCropTranslationX(ubqId, block, translationX, it) }.also {
      engine.markIdleNot()
    }
  }

  override fun setCropTranslationY(block: DesignBlock, translationY: Float) {
    sync { setCropTranslationY(ubqId, block, translationY, it) }.also {
      engine.markIdleNot()
    }
  }

  override fun flipCropHorizontal(block: DesignBlock) {
    try {
      sync<Unit> { flipCropHorizontal(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun flipCropVertical(block: DesignBlock) {
    sync { flipCropVertical(ubqId, block, it) }.also {
      engine.markIdleNot()
    }
  }

  override fun resetCrop(block: DesignBlock) {
    try {
      sync<Unit> { resetCrop(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun getCropScaleX(block: DesignBlock): Float {
    return sync { getCropScaleX(ubqId, block, it) }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropScaleY(block: DesignBlock): Float {
    return sync { getCropScaleY(ubqId, block, it) }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropRotation(block: DesignBlock): Float {
    return try {
      sync<Float> { getCropRotation(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropScaleRatio(block: DesignBlock): Float {
    return try {
      sync<Float> { getCropScaleRatio(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropTranslationX(block: DesignBlock): Float {
    return sync { getCropTranslationX(ubqId, block, it) }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  override fun getCropTranslationY(block: DesignBlock): Float {
    return sync { getCropTranslationY(ubqId, block, it) }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  /**
   * minScaleRatio is forwarded unchanged, and the resulting crop is computed on the native side.
   */
  override fun adjustCropToFillFrame(block: DesignBlock, minScaleRatio: Float) {
    try {
      sync<Unit> { adjustCropToFillFrame(ubqId, block, minScaleRatio, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  @Deprecated(
      message = "Use supportsOpacity instead.",
      replaceWith = ReplaceWith("this.supportsOpacity(block)")
  )
  /**
   * Deprecated name that calls the native supportsOpacity.
   */
  override fun hasOpacity(block: DesignBlock) = sync { supportsOpacity(ubqId, block, it) }.also {
    engine.markIdleNot()
  } as Boolean

  override fun supportsOpacity(block: DesignBlock): Boolean {
    return try {
      sync<Boolean> { supportsOpacity(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as Boolean
  }

  override fun setOpacity(block: DesignBlock, value: Float) {
    try {
      sync<Unit> { setOpacity(ubqId, block, value, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  override fun getOpacity(block: DesignBlock): Float {
    return try {
      sync<Float> { getOpacity(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toFloat()
  }

  @Deprecated(
    message = "Use supportsBlendMode instead.",
    replaceWith = ReplaceWith("this.supportsBlendMode(block)")
  )
  override fun hasBlendMode(block: DesignBlock) = sync { supportsBlendMode(ubqId, block, it) }.also {
    engine.markIdleNot()
  } as Boolean

  override fun supportsBlendMode(block: DesignBlock): Boolean {
    return try {
      sync<Boolean> { supportsBlendMode(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as Boolean
  }

  /**
   * Sends blendMode.value rather than the ordinal, so reordering the BlendMode constants does not
   * change what the native side receives.
   */
  override fun setBlendMode(block: DesignBlock, blendMode: BlendMode) {
    try {
      sync<Unit> { setBlendMode(ubqId, block, blendMode.value, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  /**
   * Picks the BlendMode whose value equals the native Int. first throws NoSuchElementException
   * when no constant has that value.
   */
  override fun getBlendMode(block: DesignBlock): BlendMode {
    return try {
      sync<Int> { getBlendMode(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }.toInt().let { i -> BlendMode.values().first { i == it.value } }
  }

  @Deprecated(
    message = "Use type safe overload instead.",
    ReplaceWith("this.createEffect(EffectType.)")
  )
  /**
   * Deprecated overload that sends the effect type string unchanged.
   */
  override fun createEffect(type: String): DesignBlock {
    return sync { createEffect(ubqId, type, it) }
      .also {
        engine.markIdleNot()
      } as DesignBlock
  }

  /**
   * Sends type.key and returns the id of the new effect block. appendEffect and insertEffect below
   * take such ids.
   */
  override fun createEffect(type: EffectType): DesignBlock {
    return try {
      sync<Int> { createEffect(ubqId, type.key, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    }
  }

  @Deprecated(
    message = "Use hasEffects instead.",
    replaceWith = ReplaceWith("this.supportsEffects(block)")
  )
  /**
   * Deprecated name that calls the native supportsEffects, the same as the method below.
   */
  override fun hasEffects(block: DesignBlock): Boolean {
    return try {
      sync<Boolean> { supportsEffects(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as Boolean
  }

  override fun supportsEffects(block: DesignBlock) = sync { supportsEffects(ubqId, block, it) }.also {
    engine.markIdleNot()
  } as Boolean

  /**
   * The native List<Int> is returned cast to List<DesignBlock>.
   */
  override fun getEffects(block: DesignBlock): List<DesignBlock> {
    return try {
      sync<List<Int>> { getEffects(ubqId, block, it) }
    } catch (thrown: Throwable) {
      throw rethrow(thrown)
    }.also {
      engine.markIdleNot()
    } as
        List<DesignBlock>
  }

    /**
     * Every method waits for its native call in sync on the calling thread, then calls
     * engine.markIdleNot().
     */

    /**
     * markIdleNot runs only after the native call returns normally. If insertEffect throws, the
     * engine is not marked non-idle. The same holds for every method below.
     */
    override fun insertEffect(block: Int, effectBlock: Int, index: Int) = sync {
        insertEffect(ubqId, block, effectBlock, index, it)
    }.also { engine.markIdleNot() }

    override fun appendEffect(block: Int, effectBlock: Int) = sync {
        appendEffect(ubqId, block, effectBlock, it)
    }.also { engine.markIdleNot() }

    /**
     * index is forwarded unchanged, and nothing here checks it against the list from getEffects.
     */
    override fun removeEffect(block: Int, index: Int) = sync {
        removeEffect(ubqId, block, index, it)
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Calls to this function can be removed. All effects can be enabled and disabled.",

        )
    /**
     * Still forwards to its own native call, hasEffectEnabled, not to isEffectEnabled. It also
     * marks the engine non-idle like any other call.
     */
    override fun hasEffectEnabled(effectBlock: Int): Boolean = sync {
        hasEffectEnabled(ubqId, effectBlock, it)
    }.also { engine.markIdleNot() }

    override fun setEffectEnabled(effectBlock: Int, enabled: Boolean) = sync {
        setEffectEnabled(ubqId, effectBlock, enabled, it)
    }.also { engine.markIdleNot() }

    override fun isEffectEnabled(effectBlock: Int): Boolean = sync {
        isEffectEnabled(ubqId, effectBlock, it)
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Use type safe overload instead.",
        ReplaceWith(expression = "this.createBlur(BlurType.)"),
    )
    /**
     * The string overload stays only for source compatibility.
     */
    override fun createBlur(type: String): Int = sync {
        createBlur(ubqId, type, it)
    }.also { engine.markIdleNot() }

    /**
     * Sends type.key to the same native createBlur that the string overload uses.
     */
    override fun createBlur(type: BlurType): Int = sync {
        createBlur(ubqId, type.key, it)
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Use hasBlur instead.",
        ReplaceWith(expression = "this.supportsBlur(block)"),
    )
    /**
     * Deprecated alias of supportsBlur.
     */
    override fun hasBlur(block: Int): Boolean = sync {
        supportsBlur(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun supportsBlur(block: Int): Boolean = sync {
        supportsBlur(ubqId, block, it)
    }.also { engine.markIdleNot() }

    /**
     * Assigns the blur block id to block, and getBlur returns the id currently assigned.
     * setBlurEnabled toggles it without removing it.
     */
    override fun setBlur(block: Int, blurBlock: Int) = sync {
        setBlur(ubqId, block, blurBlock, it)
    }.also { engine.markIdleNot() }

    override fun getBlur(block: Int): Int = sync {
        getBlur(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun setBlurEnabled(block: Int, enabled: Boolean) = sync {
        setBlurEnabled(ubqId, block, enabled, it)
    }.also { engine.markIdleNot() }

    override fun isBlurEnabled(block: Int): Boolean = sync {
        isBlurEnabled(ubqId, block, it)
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Use supportsBackgroundColor instead.",
        ReplaceWith(expression = "this.supportsBackgroundColor(block)"),
    )
    /**
     * Deprecated name that calls the native supportsBackgroundColor.
     */
    override fun hasBackgroundColor(block: Int): Boolean = sync {
        supportsBackgroundColor(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun supportsBackgroundColor(block: Int): Boolean = sync {
        supportsBackgroundColor(ubqId, block, it)
    }.also { engine.markIdleNot() }

    /**
     * Takes an RGBAColor, while the stroke and drop shadow colors below take Color.
     */
    override fun setBackgroundColor(block: Int, color: RGBAColor) = sync {
        setBackgroundColor(ubqId, block, color, it)
    }.also { engine.markIdleNot() }

    override fun getBackgroundColor(block: Int): RGBAColor = sync {
        getBackgroundColor(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun setBackgroundColorEnabled(block: Int, enabled: Boolean) = sync {
        setBackgroundColorEnabled(ubqId, block, enabled, it)
    }.also { engine.markIdleNot() }

    override fun isBackgroundColorEnabled(block: Int): Boolean = sync {
        isBackgroundColorEnabled(ubqId, block, it)
    }.also { engine.markIdleNot() }

    @Deprecated(
        "Use supportsStroke instead.",
        ReplaceWith(expression = "this.supportsStroke(block)"),
    )
    /**
     * Deprecated name that calls the native supportsStroke.
     */
    override fun hasStroke(block: Int): Boolean = sync {
        supportsStroke(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun supportsStroke(block: Int): Boolean = sync {
        supportsStroke(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun setStrokeEnabled(block: Int, enabled: Boolean) = sync {
        setStrokeEnabled(ubqId, block, enabled, it)
    }.also { engine.markIdleNot() }

    override fun isStrokeEnabled(block: Int): Boolean = sync {
        isStrokeEnabled(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun setStrokeColor(block: Int, color: Color) = sync {
        setStrokeColor(ubqId, block, color, it)
    }.also { engine.markIdleNot() }

    override fun getStrokeColor(block: Int): Color = sync {
        getStrokeColor(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun setStrokeWidth(block: Int, width: Float) = sync {
        setStrokeWidth(ubqId, block, width, it)
    }.also { engine.markIdleNot() }

    override fun getStrokeWidth(block: Int): Float = sync {
        getStrokeWidth(ubqId, block, it)
    }.also { engine.markIdleNot() }

    /**
     * Sent as an ordinal and read back by index into StrokeStyle.values(). The two stay inverse
     * only while the enum order matches the native numbering.
     */
    override fun setStrokeStyle(block: Int, style: StrokeStyle) = sync {
        setStrokeStyle(ubqId, block, style.ordinal, it)
    }.also { engine.markIdleNot() }

    override fun getStrokeStyle(block: Int): StrokeStyle = sync {
        // it.toInt() turns the native number into an index. For example, 0 yields the first
        // StrokeStyle constant, and an out-of-range value throws ArrayIndexOutOfBoundsException.
        getStrokeStyle(ubqId, block, it)
    }.also { engine.markIdleNot() }.let { StrokeStyle.values()[it.toInt()] }

    /**
     * Same ordinal round trip as the stroke style, here for StrokePosition.
     */
    override fun setStrokePosition(block: Int, position: StrokePosition) = sync {
        setStrokePosition(ubqId, block, position.ordinal, it)
    }.also { engine.markIdleNot() }

    override fun getStrokePosition(block: Int): StrokePosition = sync {
        getStrokePosition(ubqId, block, it)
    }.also { engine.markIdleNot() }.let { StrokePosition.values()[it.toInt()] }

    /**
     * Same ordinal round trip, here for StrokeCornerGeometry.
     */
    override fun setStrokeCornerGeometry(block: Int, geometry: StrokeCornerGeometry) = sync {
        setStrokeCornerGeometry(ubqId, block, geometry.ordinal, it)
    }.also { engine.markIdleNot() }

    override fun getStrokeCornerGeometry(block: Int): StrokeCornerGeometry = sync {
        getStrokeCornerGeometry(ubqId, block, it)
    }.also { engine.markIdleNot() }.let { StrokeCornerGeometry.values()[it.toInt()] }

    @Deprecated(
        "Use supportsDropShadow instead.",
        ReplaceWith(expression = "this.supportsDropShadow(block)"),
    )
    /**
     * Deprecated name that calls the native supportsDropShadow.
     */
    override fun hasDropShadow(block: Int): Boolean = sync {
        supportsDropShadow(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun supportsDropShadow(block: Int): Boolean = sync {
        supportsDropShadow(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun setDropShadowEnabled(block: Int, enabled: Boolean) = sync {
        setDropShadowEnabled(ubqId, block, enabled, it)
    }.also { engine.markIdleNot() }

    override fun isDropShadowEnabled(block: Int): Boolean = sync {
        isDropShadowEnabled(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun setDropShadowColor(block: Int, color: Color) = sync {
        setDropShadowColor(ubqId, block, color, it)
    }.also { engine.markIdleNot() }

    override fun getDropShadowColor(block: Int): Color = sync {
        getDropShadowColor(ubqId, block, it)
    }.also { engine.markIdleNot() }

    /**
     * Each offset axis has its own native setter and getter.
     */
    override fun setDropShadowOffsetX(block: Int, offsetX: Float) = sync {
        setDropShadowOffsetX(ubqId, block, offsetX, it)
    }.also { engine.markIdleNot() }

    override fun getDropShadowOffsetX(block: Int): Float = sync {
        getDropShadowOffsetX(ubqId, block, it)
    }.also { engine.markIdleNot() }

    override fun setDropShadowOffsetY(block: Int, offsetY: Float) = sync {
        setDropShadowOffsetY(ubqId, block, offsetY, it)
    }.also { engine.markIdleNot() }

    // Each call blocks until the native engine has answered and then marks the engine as not idle.

  override fun getDropShadowOffsetY(block: Int): Float = sync {
    getDropShadowOffsetY(ubqId, block, it)
  }.also { engine.markIdleNot() }

  /**
   * The X and Y blur radii are set and read separately, each with its own native call.
   */
  override fun setDropShadowBlurRadiusX(block: Int, blurRadiusX: Float): Unit = sync {
    setDropShadowBlurRadiusX(ubqId, block, blurRadiusX, it)
  }.also { engine.markIdleNot() }

  override fun getDropShadowBlurRadiusX(block: Int): Float = sync {
    getDropShadowBlurRadiusX(ubqId, block, it)
  }.also { engine.markIdleNot() }

  override fun setDropShadowBlurRadiusY(block: Int, blurRadiusY: Float): Unit = sync {
    setDropShadowBlurRadiusY(ubqId, block, blurRadiusY, it)
  }.also { engine.markIdleNot() }

  override fun getDropShadowBlurRadiusY(block: Int): Float = sync {
    getDropShadowBlurRadiusY(ubqId, block, it)
  }.also { engine.markIdleNot() }

  /**
   * setDropShadowClip and getDropShadowClip exchange one boolean per block.
   */
  override fun setDropShadowClip(block: Int, clip: Boolean): Unit = sync {
    setDropShadowClip(ubqId, block, clip, it)
  }.also { engine.markIdleNot() }
  
  override fun getDropShadowClip(block: Int): Boolean = sync {
    getDropShadowClip(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  /**
   * Builds one cutout block from the listed blocks and returns its id. Both thresholds and
   * useExistingShapeInformation are forwarded unchanged.
   */
  override fun createCutoutFromBlocks(
    blocks: List<Int>,
    vectorizeDistanceThreshold: Float,
    simplifyDistanceThreshold: Float,
    useExistingShapeInformation: Boolean
  ): Int = sync {
    createCutoutFromBlocks(ubqId, blocks, vectorizeDistanceThreshold, simplifyDistanceThreshold, useExistingShapeInformation, it)
  }.also { engine.markIdleNot() }
  
  /**
   * The path string is handed to the native side without being parsed here.
   */
  override fun createCutoutFromPath(path: String): Int = sync {
    createCutoutFromPath(ubqId, path, it)
  }.also { engine.markIdleNot() }
  
  /**
   * The cutout type travels as its ordinal. runInBackground reads SOLID and DASHED with
   * getSpotColorForCutoutType and replays them through this setter on the export engine.
   */
  override fun setSpotColorForCutoutType(type: CutoutType, name: String): Unit = sync {
    setSpotColorForCutoutType(ubqId, type.ordinal, name, it)
  }.also { engine.markIdleNot() }
  
  override fun getSpotColorForCutoutType(type: CutoutType): String = sync {
    getSpotColorForCutoutType(ubqId, type.ordinal, it)
  }.also { engine.markIdleNot() }
  
  /**
   * op is sent as its ordinal, the same way as the cutout type.
   */
  override fun createCutoutFromOperation(blocks: List<Int>, op: CutoutOperation): Int = sync {
    createCutoutFromOperation(ubqId, blocks, op.ordinal, it)
  }.also { engine.markIdleNot() }
  
  /**
   * Kept for callers of the old name; it asks the engine's supportsFill.
   */
  @Deprecated("Use supportsFill instead.", ReplaceWith("this.supportsFill(block)"))
  override fun hasFill(block: Int): Boolean = sync {
    supportsFill(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun supportsFill(block: Int): Boolean = sync {
    supportsFill(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun isFillEnabled(block: Int): Boolean = sync {
    isFillEnabled(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun setFillEnabled(block: Int, enabled: Boolean): Unit = sync {
    setFillEnabled(ubqId, block, enabled, it)
  }.also { engine.markIdleNot() }
  
  /**
   * Returns the id of the block's fill block. setFill assigns such an id, for example one returned
   * by createFill.
   */
  override fun getFill(block: Int): Int = sync {
    getFill(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun setFill(block: Int, fill: Int): Unit = sync {
    setFill(ubqId, block, fill, it)
  }.also { engine.markIdleNot() }
  
  /**
   * Sets the color of a solid fill as an RGBAColor, and getFillSolidColor reads it back.
   */
  override fun setFillSolidColor(block: Int, color: RGBAColor): Unit = sync {
    setFillSolidColor(ubqId, block, color, it)
  }.also { engine.markIdleNot() }
  
  override fun getFillSolidColor(block: Int): RGBAColor = sync {
    getFillSolidColor(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun setPlaceholderEnabled(block: Int, enabled: Boolean): Unit = sync {
    setPlaceholderEnabled(ubqId, block, enabled, it)
  }.also { engine.markIdleNot() }
  
  override fun isPlaceholderEnabled(block: Int): Boolean = sync {
    isPlaceholderEnabled(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  /**
   * Kept for callers of the old name; it asks the engine's supportsPlaceholderBehavior.
   */
  @Deprecated("Use supportsPlaceholderBehavior instead.", ReplaceWith("this.supportsPlaceholderBehavior(block)"))
  override fun hasPlaceholderBehavior(block: Int): Boolean = sync {
    supportsPlaceholderBehavior(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun supportsPlaceholderBehavior(block: Int): Boolean = sync {
    supportsPlaceholderBehavior(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun setPlaceholderBehaviorEnabled(block: Int, enabled: Boolean): Unit = sync {
    setPlaceholderBehaviorEnabled(ubqId, block, enabled, it)
  }.also { engine.markIdleNot() }
  
  override fun isPlaceholderBehaviorEnabled(block: Int): Boolean = sync {
    isPlaceholderBehaviorEnabled(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  /**
   * Deprecated name that calls the native supportsPlaceholderControls.
   */
  @Deprecated("Use hasPlaceholderControls instead.", ReplaceWith("this.supportsPlaceholderControls(block)"))
  override fun hasPlaceholderControls(block: Int): Boolean = sync {
    supportsPlaceholderControls(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun supportsPlaceholderControls(block: Int): Boolean = sync {
    supportsPlaceholderControls(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  /**
   * The overlay and the button are two separate flags, each with its own setter and getter.
   */
  override fun setPlaceholderControlsOverlayEnabled(block: Int, enabled: Boolean): Unit = sync {
    setPlaceholderControlsOverlayEnabled(ubqId, block, enabled, it)
  }.also { engine.markIdleNot() }
  
  override fun isPlaceholderControlsOverlayEnabled(block: Int): Boolean = sync {
    isPlaceholderControlsOverlayEnabled(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun setPlaceholderControlsButtonEnabled(block: Int, enabled: Boolean): Unit = sync {
    setPlaceholderControlsButtonEnabled(ubqId, block, enabled, it)
  }.also { engine.markIdleNot() }
  
  override fun isPlaceholderControlsButtonEnabled(block: Int): Boolean = sync {
    isPlaceholderControlsButtonEnabled(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  /**
   * Metadata maps string keys to string values per block. hasMetadata can be checked before
   * getMetadata, and findAllMetadata returns the keys.
   */
  override fun setMetadata(block: Int, key: String, value: String): Unit = sync {
    setMetadata(ubqId, block, key, value, it)
  }.also { engine.markIdleNot() }
  
  override fun getMetadata(block: Int, key: String): String = sync {
    getMetadata(ubqId, block, key, it)
  }.also { engine.markIdleNot() }
  
  override fun hasMetadata(block: Int, key: String): Boolean = sync {
    hasMetadata(ubqId, block, key, it)
  }.also { engine.markIdleNot() }
  
  override fun findAllMetadata(block: Int): List<String> = sync {
    findAllMetadata(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun removeMetadata(block: Int, key: String): Unit = sync {
    removeMetadata(ubqId, block, key, it)
  }.also { engine.markIdleNot() }
  
  /**
   * isScopeEnabled reads back this block's flag, while isAllowedByScope is a separate native query
   * that takes the same arguments.
   */
  override fun setScopeEnabled(block: Int, key: String, enabled: Boolean): Unit = sync {
    setScopeEnabled(ubqId, block, key, enabled, it)
  }.also { engine.markIdleNot() }
  
  override fun isScopeEnabled(block: Int, key: String): Boolean = sync {
    isScopeEnabled(ubqId, block, key, it)
  }.also { engine.markIdleNot() }
  
  override fun isAllowedByScope(block: Int, key: String): Boolean = sync {
    isAllowedByScope(ubqId, block, key, it)
  }.also { engine.markIdleNot() }
  
  /**
   * Kept for callers of the old name; it asks the engine's supportsDuration.
   */
  @Deprecated("Use supportsDuration instead.", ReplaceWith("this.supportsDuration(block)"))
  override fun hasDuration(block: Int): Boolean = sync {
    supportsDuration(ubqId, block, it)
  }.also { engine.markIdleNot() }
  
  override fun supportsDuration(block: Int): Boolean = sync {
    supportsDuration(ubqId, block, it)
  }.also { engine.markIdleNot() }



    /**
     * From here to the end of the class, the wrappers return the sync or async result without
     * calling engine.markIdleNot.
     */
    override fun setDuration(block: Int, duration: Double) = sync {
        setDuration(ubqId, block, duration, it)
    }

    override fun getDuration(block: Int): Double = sync {
        getDuration(ubqId, block, it)
    }

    /**
     * Takes a page and a block, as does setPageDurationSource. isPageDurationSource and
     * removePageDurationSource take only the block.
     */
    override fun supportsPageDurationSource(page: Int, block: Int): Boolean = sync {
        supportsPageDurationSource(ubqId, page, block, it)
    }

    override fun setPageDurationSource(page: Int, block: Int) = sync {
        setPageDurationSource(ubqId, page, block, it)
    }

    override fun isPageDurationSource(block: Int): Boolean = sync {
        isPageDurationSource(ubqId, block, it)
    }

    override fun removePageDurationSource(block: Int) = sync {
        removePageDurationSource(ubqId, block, it)
    }

    @Deprecated("Use supportsTimeOffset instead.", ReplaceWith("this.supportsTimeOffset(block)"))
    override fun hasTimeOffset(block: Int): Boolean = sync {
        supportsTimeOffset(ubqId, block, it)
    }

    override fun supportsTimeOffset(block: Int): Boolean = sync {
        supportsTimeOffset(ubqId, block, it)
    }

    override fun setTimeOffset(block: Int, offset: Double) = sync {
        setTimeOffset(ubqId, block, offset, it)
    }

    override fun getTimeOffset(block: Int): Double = sync {
        getTimeOffset(ubqId, block, it)
    }

    @Deprecated("Use supportsTrim instead.", ReplaceWith("this.supportsTrim(block)"))
    override fun hasTrim(block: Int): Boolean = sync {
        supportsTrim(ubqId, block, it)
    }

    override fun supportsTrim(block: Int): Boolean = sync {
        supportsTrim(ubqId, block, it)
    }

    /**
     * Trim offset and length are Doubles that are forwarded unchanged and read back through their
     * getters.
     */
    override fun setTrimOffset(block: Int, offset: Double) = sync {
        setTrimOffset(ubqId, block, offset, it)
    }

    override fun getTrimOffset(block: Int): Double = sync {
        getTrimOffset(ubqId, block, it)
    }

    override fun setTrimLength(block: Int, length: Double) = sync {
        setTrimLength(ubqId, block, length, it)
    }

    override fun getTrimLength(block: Int): Double = sync {
        getTrimLength(ubqId, block, it)
    }

    @Deprecated("Use getDuration and pass a page block", ReplaceWith("this.getDuration(page)"))
    override fun getTotalSceneDuration(scene: Int): Double = sync {
        getTotalSceneDuration(ubqId, scene, it)
    }

    override fun setPlaying(block: Int, enabled: Boolean) = sync {
        setPlaying(ubqId, block, enabled, it)
    }

    override fun isPlaying(block: Int): Boolean = sync {
        isPlaying(ubqId, block, it)
    }

    @Deprecated("Use supportsPlaybackTime instead.", ReplaceWith("this.supportsPlaybackTime(block)"))
    override fun hasPlaybackTime(block: Int): Boolean = sync {
        supportsPlaybackTime(ubqId, block, it)
    }

    override fun supportsPlaybackTime(block: Int): Boolean = sync {
        supportsPlaybackTime(ubqId, block, it)
    }

    /**
     * The time is forwarded unchanged, and getPlaybackTime reads the value the native side holds.
     */
    override fun setPlaybackTime(block: Int, time: Double) = sync {
        setPlaybackTime(ubqId, block, time, it)
    }

    override fun getPlaybackTime(block: Int): Double = sync {
        getPlaybackTime(ubqId, block, it)
    }

    override fun isVisibleAtCurrentPlaybackTime(block: Int): Boolean = sync {
        isVisibleAtCurrentPlaybackTime(ubqId, block, it)
    }

    /**
     * Solo playback is a per-block flag with its own setter and getter.
     */
    override fun setSoloPlaybackEnabled(block: Int, enabled: Boolean) = sync {
        setSoloPlaybackEnabled(ubqId, block, enabled, it)
    }

    override fun isSoloPlaybackEnabled(block: Int): Boolean = sync {
        isSoloPlaybackEnabled(ubqId, block, it)
    }

    @Deprecated("Use supportsPlaybackControl instead.", ReplaceWith("this.supportsPlaybackControl(block)"))
    override fun hasPlaybackControl(block: Int): Boolean = sync {
        supportsPlaybackControl(ubqId, block, it)
    }

    override fun supportsPlaybackControl(block: Int): Boolean = sync {
        supportsPlaybackControl(ubqId, block, it)
    }

    override fun setLooping(block: Int, looping: Boolean) = sync {
        setLooping(ubqId, block, looping, it)
    }

    override fun isLooping(block: Int): Boolean = sync {
        isLooping(ubqId, block, it)
    }

    override fun setMuted(block: Int, muted: Boolean) = sync {
        setMuted(ubqId, block, muted, it)
    }

    override fun isMuted(block: Int): Boolean = sync {
        isMuted(ubqId, block, it)
    }

    override fun setVolume(block: Int, volume: Float) = sync {
        setVolume(ubqId, block, volume, it)
    }

    override fun getVolume(block: Int): Float = sync {
        getVolume(ubqId, block, it)
    }

    // Suspends until the native side reports the resource as loaded; cancelling the caller cancels the native request.
    override suspend fun forceLoadAVResource(block: Int) {
        // The lambda's receiver is the native API, so forceLoadAVResource here is the
        // three-argument native call and not this method.
        async<Unit> { callback ->
            forceLoadAVResource(ubqId, block, callback)
        }
    }

    /**
     * Reads the resource's total duration from the native side. forceLoadAVResource above can be
     * awaited first, and isAVResourceLoaded reports the load state.
     */
    override fun getAVResourceTotalDuration(block: Int): Double = sync {
        getAVResourceTotalDuration(ubqId, block, it)
    }

    override fun isAVResourceLoaded(block: Int): Boolean = sync {
        isAVResourceLoaded(ubqId, block, it)
    }

    /**
     * Takes a video fill id. The width and height come from separate native calls.
     */
    override fun getVideoWidth(videoFill: Int): Int = sync {
        getVideoWidth(ubqId, videoFill, it)
    }

    override fun getVideoHeight(videoFill: Int): Int = sync {
        getVideoHeight(ubqId, videoFill, it)
    }

    /**
     * take(numberOfFrames) ends collection and cancels the upstream after that many results. take
     * requires a positive count, so a numberOfFrames of 0 throws IllegalArgumentException when the
     * flow is built.
     */
    override fun generateVideoThumbnailSequence(
        block: Int,
        thumbnailHeight: Int,
        timeBegin: Double,
        timeEnd: Double,
        numberOfFrames: Int,
    ): Flow<VideoThumbnailResult> {
        // The flow completes once numberOfFrames thumbnails have been emitted.
        return stream<VideoThumbnailResult> { callback ->
            generateVideoThumbnailSequence(ubqId, block, thumbnailHeight, timeBegin, timeEnd, numberOfFrames, callback)
        }.take(numberOfFrames)
    }

    /**
     * The result count is ceil(numberOfSamples / samplesPerChunk), computed in Double. For
     * example, 1000 samples with 256 per chunk gives 3.90625, rounded up to 4 results. A count of
     * 0 makes take throw IllegalArgumentException, and a samplesPerChunk of 0 yields infinity,
     * which toInt clamps to Int.MAX_VALUE.
     */
    override fun generateAudioThumbnailSequence(
        block: Int,
        samplesPerChunk: Int,
        timeBegin: Double,
        timeEnd: Double,
        numberOfSamples: Int,
        numberOfChannels: Int,
    ): Flow<AudioThumbnailResult> {
        // One result is emitted per chunk of samplesPerChunk samples.
        return stream<AudioThumbnailResult> { callback ->
            generateAudioThumbnailSequence(ubqId, block, samplesPerChunk, timeBegin, timeEnd, numberOfSamples, numberOfChannels, callback)
        }.take(ceil(numberOfSamples.toDouble() / samplesPerChunk).toInt())
    }



    // -- Text / Formating ---------------------------------------------------------------------------------------------------------
    override fun replaceText(block: Int, text: String, from: Int, to: Int): Unit {
        // from and to are forwarded unchanged as the bounds of the range in the text.
        sync { replaceText(ubqId, block, text, from, to, it) }
    }

    override fun removeText(block: Int, from: Int, to: Int): Unit {
        sync { removeText(ubqId, block, from, to, it) }
    }

    override fun setTextColor(block: Int, color: Color, from: Int, to: Int): Unit {
        sync { setTextColor(ubqId, block, color, from, to, it) }
    }

    /**
     * textCase is sent as its ordinal, and getTextCases maps each returned number back by index
     * into TextCase.values().
     */
    override fun setTextCase(
        block: Int,
        textCase: TextCase,
        from: Int,
        to: Int,
    ): Unit {
        sync {
            setTextCase(ubqId, block, textCase.ordinal, from, to, it)
        }
    }

    override fun getTextColors(block: Int, from: Int, to: Int): List<Color> {
        return sync { getTextColors(ubqId, block, from, to, it) }
    }

    /**
     * Sends fontWeight.value. getTextFontWeights maps each value back with first, which throws
     * NoSuchElementException for a value that no FontWeight constant has.
     */
    override fun setTextFontWeight(block: Int, fontWeight: FontWeight, from: Int, to: Int): Unit {
        sync { setTextFontWeight(ubqId, block, fontWeight.value, from, to, it) }
    }

    override fun getTextFontWeights(block: Int, from: Int, to: Int): List<FontWeight> {
        // The engine reports raw weight values; map each one to its FontWeight.
        return sync {
            getTextFontWeights(ubqId, block, from, to, it)
        }.map { i -> FontWeight.values().first { it.value == i } }
    }

    override fun setTextFontSize(block: Int, fontSize: Float, from: Int, to: Int): Unit {
        sync { setTextFontSize(ubqId, block, fontSize, from, to, it) }
    }

    override fun getTextFontSizes(block: Int, from: Int, to: Int): List<Float> {
        return sync { getTextFontSizes(ubqId, block, from, to, it) }
    }

    /**
     * fontStyle is sent as its ordinal, and getTextFontStyles maps each number back by index into
     * FontStyle.values().
     */
    override fun setTextFontStyle(
        block: Int,
        fontStyle: FontStyle,
        from: Int,
        to: Int,
    ): Unit {
        sync { setTextFontStyle(ubqId, block, fontStyle.ordinal, from, to, it) }
    }

    override fun getTextFontStyles(block: Int, from: Int, to: Int): List<FontStyle> {
        return sync {
            getTextFontStyles(ubqId, block, from, to, it)
        }.map { i -> FontStyle.values()[i] }
    }

    override fun getTextCases(block: Int, from: Int, to: Int): List<TextCase> {
        return sync {
            getTextCases(ubqId, block, from, to, it)
        }.map { i -> TextCase.values()[i] }
    }

    /**
     * A range such as 3..7 is returned as is, while -1..-1, or any range with -1 at either end,
     * becomes null.
     */
    override fun getTextCursorRange(): IntRange? {
        // A bound of -1 means there is no active text cursor.
        return sync {
            getTextCursorRange(ubqId, it)
        }.takeIf { it.first != -1 && it.last != -1 }
    }

    override fun getTextVisibleLineCount(block: Int): Int =
        sync { getTextVisibleLineCount(ubqId, block, it) }

    /**
     * index is forwarded unchanged, and getTextVisibleLineCount gives a count that callers can
     * bound it with.
     */
    override fun getTextLineBoundingBoxRect(block: Int, index: Int): RectF =
        sync { getTextLineBoundingBoxRect(ubqId, block, index, it) }

    /**
     * canToggleBoldFont takes the same block and range as toggleBoldFont, so callers can test
     * before toggling. The italic pair works the same way.
     */
    override fun canToggleBoldFont(block: Int, from: Int, to: Int): Boolean = sync {
        canToggleBoldFont(ubqId, block, from, to, it)
    }

    override fun canToggleItalicFont(block: Int, from: Int, to: Int): Boolean = sync {
        canToggleItalicFont(ubqId, block, from, to, it)
    }

    override fun toggleBoldFont(block: Int, from: Int, to: Int): Unit {
        sync { toggleBoldFont(ubqId, block, from, to, it) }
    }

    override fun toggleItalicFont(block: Int, from: Int, to: Int): Unit {
        sync { toggleItalicFont(ubqId, block, from, to, it) }
    }

    /**
     * The font file Uri is passed in its toString form together with the typeface.
     */
    override fun setFont(block: Int, fontFileUri: Uri, typeface: Typeface) = sync {
        setFont(ubqId, block, fontFileUri.toString(), typeface, it)
    }

    /**
     * Applies a typeface to a range of the text, while setFont above applies a font file and
     * typeface without a range.
     */
    override fun setTypeface(block: Int, typeface: Typeface, from: Int, to: Int) = sync {
        setTypeface(ubqId, block, typeface, from, to, it)
    }

    override fun getTypeface(block: Int): Typeface =
        sync { getTypeface(ubqId, block, it) }

    override fun getTypefaces(block: Int, from: Int, to: Int): List<Typeface> =
        sync { getTypefaces(ubqId, block, from, to, it) }

    // -- Lifecycle ----------------------------------------------------------------------------------------------------------------

    /**
     * Indicates whether the block is included in the export.
     * @param block The reference to a block.
     * @returns `true` if the block is included in the scene for export and export related actions, otherwise `false`.
     */
    override fun isIncludedInExport(block: Int): Boolean {
        return sync {
            isIncludedInExport(ubqId, block, it)
        }
    }

    /**
     * Set whether the block is included in the export.
     *
     * @param block The reference to a block.
     * @param enabled Whether the block is included in the export.
     */
    override fun setIncludedInExport(block: Int, enabled: Boolean): Unit {
        sync {
            setIncludedInExport(ubqId, block, enabled, it)
        }
    }

    // -- Resources ----------------------------------------------------------------------------------------------------------------
    /**
     * Forces the loading of the resources of the given blocks.
     * @param blocks The list of blocks whose resources should be loaded.
     */
    override suspend fun forceLoadResources(blocks: List<Int>) {
        // The callback that async supplies ends the suspension once the native side answers for
        // the whole list.
        return async { callback ->
            forceLoadResources(ubqId, blocks, callback)
        }
    }

    // -- Animations ---------------------------------------------------------------------------------------------------------------
    /**
     * Checks whether the block supports animations.
     * @param block Design block id
     * @return true if the block supports animations, false otherwise.
     */
    override fun supportsAnimation(block: Int): Boolean =
        sync { supportsAnimation(ubqId, block, it) }

    /**
     * Create a built-in animation of the [type] specified.
     * @param type The animation type of [AnimationType]
     * @return id of the animation created
     */
    override fun createAnimation(type: AnimationType): Int =
        sync { createAnimation(ubqId, type.key, it) }

    /**
     * Set a built-in animation to the In position of the block specified
     * @param block Design block id
     * @param animation the animation to set
     */
    override fun setInAnimation(block: Int, animation: Int): Unit =
        sync { setInAnimation(ubqId, block, animation, it) }

    /**
     * Set a built-in animation to the Loop position of the block specified
     * @param block Design block id
     * @param animation the animation to set
     */
    override fun setLoopAnimation(block: Int, animation: Int): Unit =
        sync { setLoopAnimation(ubqId, block, animation, it) }

    /**
     * Set a built-in animation to the Out position of the block specified
     * @param block Design block id
     * @param animation the animation to set
     */
    override fun setOutAnimation(block: Int, animation: Int): Unit =
        sync { setOutAnimation(ubqId, block, animation, it) }

    /**
     * Gets the installed animation on the In position of the [block]
     * @param block Design block id
     * @return the id of the animation installed
     */
    override fun getInAnimation(block: Int): Int =
        sync { getInAnimation(ubqId, block, it) }

    /**
     * Get the installed animation on the Loop position of the [block]
     * @param block Design block id
     * @return the id of the animation installed
     */
    override fun getLoopAnimation(block: Int): Int =
        sync { getLoopAnimation(ubqId, block, it) }

    /**
     * Gets the installed animation on the Out position of the [block] specified.
     * @param block Design block id
     * @return the id of the animation installed
     */
    override fun getOutAnimation(block: Int): Int =
        sync { getOutAnimation(ubqId, block, it) }

    // -- State
    /**
     * Gets the current state of the block.
     * @param block Design block id
     * @return the current [BlockState].
     */
    override fun getState(block: Int): BlockState =
        sync { getState(ubqId, block, it) }


    /**
     * Sets a new state of a block
     * @param block Design block id
     * @param state the [BlockState] to be applied.
     */
    override fun setState(block: Int, state: BlockState) =
        sync { setState(ubqId, block, state, it) }

    /**
     * An observable stream for the given [blocks] that notifies when their state changes.
     * @return A [Flow] of the blocks whose state changed.
     */
    override fun onStateChanged(blocks: List<Int>): Flow<List<Int>> {
        // The block list is captured when the flow is built, so every collection watches the same
        // ids.
        return stream { callback ->
            onStateChanged(ubqId, blocks, callback)
        }
    }

    // -- Pixel buffer -------------------------------------------------------------------------------------------------------------
    override fun setNativePixelBuffer(pixelStreamFill: Int, width: Int, height: Int): Int =
        sync {
            // Forwards width and height for the pixel stream fill and returns the Int the native
            // side answers with.
            setNativePixelBuffer(ubqId, pixelStreamFill, width, height, it)
        }

    /**
     * The failure a blocking call throws for the one it caught: the native error as it came.
     */
    private fun rethrow(thrown: Throwable): Throwable = thrown

}
