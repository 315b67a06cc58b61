/*
 * Runs the engine's scene operations: loading, creating and saving scenes, page queries, zoom and
 * camera clamping, and change events. Each call is forwarded to the native scene API, keyed by
 * this engine's ubqId. Long-running calls suspend the caller: they check the engine, suspend in
 * suspendCancellableCoroutine, give a NativeCallbackImpl to the native method, call
 * engine.markIdleNot(), and register cancellation by the callback's handle. Quick calls run a
 * helper inside runBlocking, call engine.markIdleNot(), and return the helper's value, turning
 * integers into enum constants by position where needed. Two methods expose native events as cold
 * Flows built with callbackFlow.
 */
package ly.img.engine.internal.api.scene

import android.net.Uri

import java.nio.ByteBuffer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.DesignBlockType
import ly.img.engine.DesignUnit
import ly.img.engine.Engine
import ly.img.engine.SceneApi
import ly.img.engine.SceneLayout
import ly.img.engine.SceneMode
import ly.img.engine.ZoomAutoFitAxis
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

/**
 * The base class supplies nativeAPI, ubqId, requireValidEngine and asyncCancel, and SceneNativeApi
 * is passed to it as the native binding every method here calls.
 */
internal class SceneApiImpl(engine: Engine) : SceneApi, BaseApi<SceneNativeApi>(engine, SceneNativeApi) {
    override suspend fun load(scene: String): Int {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        // requireValidEngine runs before suspending, so an invalid engine fails at once on the
        // caller's side instead of through the callback; the coroutine then stays suspended until
        // the native side completes or fails the callback.
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<Int>(continuation, callback = asyncCallback)
            // The callback object is the only link back to this continuation, so it must be
            // created before the native call and passed into it.
            this.nativeAPI.loadFromString(this.ubqId, scene, callback)
            // This runs right after the native request is issued, before any result arrives, so
            // the engine is marked while the load is still in flight.
            engine.markIdleNot()
            // Cancelling the coroutine hands the callback's handle to asyncCancel, so the matching
            // native request can be identified; this registration follows the native call because
            // the handle belongs to the callback created just above.
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    override suspend fun load(sceneUri: Uri): Int {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<Int>(continuation, callback = asyncCallback)
            // The Uri is sent as its string form, so the native side receives the full URI text,
            // scheme included.
            this.nativeAPI.loadFromResource(this.ubqId, sceneUri.toString(), callback)
            engine.markIdleNot()
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    override suspend fun loadArchive(archiveUri: Uri): Int {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<Int>(continuation, callback = asyncCallback)
            // Same suspend pattern as the other loads, but it calls the archive entry point with
            // the archive's URI string.
            this.nativeAPI.loadFromArchive(this.ubqId, archiveUri.toString(), callback)
            engine.markIdleNot()
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    /**
     * runBlocking blocks the calling thread until createSync finishes, which is why
     * InterruptedException is declared.
     */
    @Throws(InterruptedException::class)
    override fun create(sceneLayout: SceneLayout): Int {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.createSync(this@SceneApiImpl, sceneLayout)
        }
        // Every synchronous wrapper in this class calls markIdleNot only after the blocking helper
        // returns, and before handing back the result.
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    @Throws(InterruptedException::class)
    override fun createForVideo(): Int {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.createForVideoSync(this@SceneApiImpl)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override suspend fun createFromImage(
        imageUri: Uri,
        dpi: Float,
        pixelScaleFactor: Float,
        sceneLayout: SceneLayout,
    ): Int {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<Int>(continuation, callback = asyncCallback)
            // The layout is passed as its ordinal, so the native side gets the constant's position
            // in SceneLayout: reordering that enum's constants changes what is sent.
            this.nativeAPI.createFromImage(
                this.ubqId,
                imageUri.toString(),
                dpi,
                pixelScaleFactor,
                sceneLayout.ordinal,
                callback,
            )
            engine.markIdleNot()
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    override suspend fun createFromVideo(videoUri: Uri): Int {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<Int>(continuation, callback = asyncCallback)
            // The video URI is sent as its string form through the same suspend and cancel pattern
            // as the image variant, with no layout or scale arguments.
            this.nativeAPI.createFromVideo(this.ubqId, videoUri.toString(), callback)
            engine.markIdleNot()
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    override suspend fun applyTemplate(template: String) {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        // The callback is typed Unit, so resuming it completes the call with no value.
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<Unit>(continuation, callback = asyncCallback)
            this.nativeAPI.applyTemplate(this.ubqId, template, callback)
            engine.markIdleNot()
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    override suspend fun applyTemplate(templateUri: Uri) {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<Unit>(continuation, callback = asyncCallback)
            // The resource variant passes the template's URI string to a separate native entry
            // point from the inline-string overload above.
            this.nativeAPI.applyTemplateFromResource(this.ubqId, templateUri.toString(), callback)
            engine.markIdleNot()
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    override fun get(): Int? {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.getSceneSuspend(this@SceneApiImpl)
        }
        engine.markIdleNot()
        // The helper yields a list, and only its first entry is the active scene: for [5, 9] this
        // returns 5, and for an empty list it returns null.
        return result.firstOrNull()
        // endregion sync.end
    }

    // Active scene, failing when none is loaded or created.
    internal val required: Int
        get() = requireNotNull(get()) { "Active scene not found. Please load or create one." }

    override suspend fun saveToString(scene: Int, allowedResourceSchemes: List<String>): String {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<String>(continuation, callback = asyncCallback)
            // The allowed schemes list is passed through unchanged to the native serializer along
            // with the scene id.
            this.nativeAPI.saveToString(this.ubqId, scene, allowedResourceSchemes, callback)
            engine.markIdleNot()
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    override suspend fun saveToArchive(scene: Int): ByteBuffer {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<ByteBuffer>(continuation, callback = asyncCallback)
            // The archive bytes come back as the ByteBuffer that the native callback delivers.
            this.nativeAPI.saveToArchive(this.ubqId, scene, callback)
            engine.markIdleNot()
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    override fun getMode(): SceneMode {
        // region sync.begin
        val result = runBlocking {
            SceneApiImplGetModeSync(this@SceneApiImpl, this@SceneApiImpl)()
        }
        engine.markIdleNot()
        // The helper's integer is used as an index into SceneMode's declared order: 0 maps to the
        // first constant, 1 to the second, and a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        return SceneMode.values()[result]
        // endregion sync.end
    }

    override fun getPages(): List<Int> {
        // region sync.begin
        val result = runBlocking {
            // The helper class is built with this instance twice and then invoked, and its list is
            // returned as is.
            SceneApiImplGetPagesSync(this@SceneApiImpl, this@SceneApiImpl)()
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override fun getCurrentPage(): Int? {
        // region sync.begin
        val result = runBlocking {
            // A null result is passed straight through to the caller.
            SceneApiImplGetCurrentPageSync(this@SceneApiImpl, this@SceneApiImpl)()
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    @Deprecated(
        message = "Use type safe overload instead.",
        replaceWith = ReplaceWith("this.findNearestToViewPortCenterByType(DesignBlockType.)"),
    )
    /**
     * This overload keeps the string form of the block type, and its body calls a different helper
     * from the DesignBlockType overload below.
     */
    @Throws(InterruptedException::class)
    override fun findNearestToViewPortCenterByType(blockType: String): List<Int> {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.findNearestByTypeSuspend(this@SceneApiImpl, blockType)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    @Throws(InterruptedException::class)
    override fun findNearestToViewPortCenterByType(blockType: DesignBlockType): List<Int> {
        // region sync.begin
        val result = runBlocking {
            // Same blocking query as the string overload, but the type is passed as the
            // DesignBlockType object.
            this@SceneApiImpl.findNearestByTypeObjectSuspend(this@SceneApiImpl, blockType)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    @Throws(InterruptedException::class)
    override fun findNearestToViewPortCenterByKind(blockKind: String): List<Int> {
        // region sync.begin
        val result = runBlocking {
            // Searches by kind string rather than by type; the result list is returned unchanged.
            this@SceneApiImpl.findNearestByKindSuspend(this@SceneApiImpl, blockKind)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    /**
     * Both accessors block on a helper call; reading and writing are separate native round trips,
     * so a read right after a write goes through the native side again.
     */
    override var zoomLevel: Float
    @Throws(InterruptedException::class)
    set(level) {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.setZoomLevelSync(this@SceneApiImpl, level)
        }
        engine.markIdleNot()
        // The setter's helper result is Unit, so returning it only ends the setter.
        return result
        // endregion sync.end
    }

    get() {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.zoomLevelSync(this@SceneApiImpl)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override suspend fun zoomToBlock(
        block: Int,
        paddingLeft: Float,
        paddingTop: Float,
        paddingRight: Float,
        paddingBottom: Float,
    ) {
        // region async.begin/?callbackToSuspendCancellable
        requireValidEngine()
        // Unlike immediateZoomToBlock below, this suspends until the native side reports the zoom
        // done and can be cancelled through the callback handle.
        return suspendCancellableCoroutine { continuation ->
            val callback = NativeCallbackImpl<Unit>(continuation, callback = asyncCallback)
            this.nativeAPI.zoomToBlock(
                this.ubqId,
                block,
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom,
                callback,
            )
            engine.markIdleNot()
            continuation.invokeOnCancellation(asyncCancel(id = callback.handle))
        }
        // endregion async.end/?callbackToSuspendCancellable
    }

    override fun immediateZoomToBlock(
        block: Int,
        paddingLeft: Float,
        paddingTop: Float,
        paddingRight: Float,
        paddingBottom: Float,
        forceUpdate: Boolean,
    ) {
        // region sync.begin
        val result = runBlocking {
            // All padding values and forceUpdate are forwarded in declaration order to the
            // blocking helper, which returns only when it finishes.
            this@SceneApiImpl.immediateZoomToBlockSync(this@SceneApiImpl, block, paddingLeft, paddingTop, paddingRight, paddingBottom, forceUpdate)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    @Throws(InterruptedException::class)
    override fun enableZoomAutoFit(
        block: Int,
        axis: ZoomAutoFitAxis,
        paddingLeft: Float,
        paddingTop: Float,
        paddingRight: Float,
        paddingBottom: Float,
    ) {
        // region sync.begin
        val result = runBlocking {
            // Called as an extension on this instance, with the axis enum passed as an object
            // rather than an ordinal.
            this@SceneApiImpl.enableZoomAutoFitSync(block, axis, paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    @Throws(InterruptedException::class)
    override fun disableZoomAutoFit(block: Int) {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.disableZoomAutoFitSync(block)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    @Throws(InterruptedException::class)
    override fun isZoomAutoFitEnabled(block: Int): Boolean {
        // region sync.begin
        val result = runBlocking {
            // The answer is the helper's Boolean for the given block.
            isZoomAutoFitEnabledSync(this@SceneApiImpl, this@SceneApiImpl, block)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override fun enableCameraPositionClamping(
        blocks: List<Int>,
        paddingLeft: Float,
        paddingTop: Float,
        paddingRight: Float,
        paddingBottom: Float,
        scaledPaddingLeft: Float,
        scaledPaddingTop: Float,
        scaledPaddingRight: Float,
        scaledPaddingBottom: Float,
    ) {
        // region sync.begin
        val result = runBlocking {
            // Both the plain and the scaled padding sets are forwarded in the same left, top,
            // right, bottom order as the parameters.
            this@SceneApiImpl.enableCameraPositionClampingSync(blocks, paddingLeft, paddingTop, paddingRight, paddingBottom, scaledPaddingLeft, scaledPaddingTop, scaledPaddingRight, scaledPaddingBottom)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override fun disableCameraPositionClamping() {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.disableCameraPositionClampingSync(this@SceneApiImpl)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override fun isCameraPositionClampingEnabled(blockOrScene: Int): Boolean {
        // region sync.begin
        val result = runBlocking {
            // Accepts either a block or a scene id, as the parameter name says, and returns the
            // helper's Boolean.
            this@SceneApiImpl.isCameraPositionClampingEnabledSync(this@SceneApiImpl, blockOrScene)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override fun enableCameraZoomClamping(
        blocks: List<Int>,
        minZoomLimit: Float,
        maxZoomLimit: Float,
        paddingLeft: Float,
        paddingTop: Float,
        paddingRight: Float,
        paddingBottom: Float,
    ) {
        // region sync.begin
        val result = runBlocking {
            // The minimum and maximum zoom limits precede the four paddings, matching the
            // parameter order.
            this@SceneApiImpl.enableCameraZoomClampingSync(blocks, minZoomLimit, maxZoomLimit, paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override fun disableCameraZoomClamping() {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.disableCameraZoomClampingSync(this@SceneApiImpl)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override fun isCameraZoomClampingEnabled(blockOrScene: Int): Boolean {
        // region sync.begin
        val result = runBlocking {
            this@SceneApiImpl.isCameraZoomClampingEnabledSync(this@SceneApiImpl, blockOrScene)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    override fun onZoomLevelChanged(): Flow<Unit> {
        // region stream.begin
        return callbackFlow {
            this.onZoomLevelChangedStream(this@SceneApiImpl, this@SceneApiImpl)
        }
        // endregion stream.end
    }

    override fun onActiveChanged(): Flow<Unit> {
        // region stream.begin
        return callbackFlow {
            // Same cold stream shape as onZoomLevelChanged, built on the active-scene change
            // helper instead.
            this.onActiveChangedStream(this@SceneApiImpl, this@SceneApiImpl)
        }
        // endregion stream.end
    }

    override var designUnit: DesignUnit
    @Throws(InterruptedException::class)
    set(designUnit) {
        // region sync.begin
        val result = runBlocking {
            // The unit is passed to the helper as the enum object.
            setDesignUnitSync(this@SceneApiImpl, this@SceneApiImpl, designUnit)
        }
        engine.markIdleNot()
        return result
        // endregion sync.end
    }

    @Throws(InterruptedException::class)
    get() {
        // region sync.begin
        val result = runBlocking {
            SceneApiImplGetDesignUnitSync(this@SceneApiImpl, this@SceneApiImpl)()
        }
        engine.markIdleNot()
        // As with getMode, the integer is read as a position in DesignUnit's declared order, so
        // those constants must keep the order the native side uses.
        return DesignUnit.values()[result]
        // endregion sync.end
    }
}
