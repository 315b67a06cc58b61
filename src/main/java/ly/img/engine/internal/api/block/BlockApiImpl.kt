package ly.img.engine.internal.api.block

import android.net.Uri
import java.nio.ByteBuffer
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.runBlocking
import ly.img.engine.BlockApi
import ly.img.engine.CutoutType
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.exportSettings
import ly.img.engine.ExportOptions
import ly.img.engine.ExportVideoOptions
import ly.img.engine.ExportVideoProgress
import ly.img.engine.FillType
import ly.img.engine.MimeType
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.api.editor.EditorApiImpl

internal class BlockApiImpl(engine: Engine) :
    BaseApi<BlockNativeApi>(engine, BlockNativeApi), BlockApi {
    override suspend fun export(
        block: Int,
        mimeType: MimeType,
        options: ExportOptions,
        onPreExport: suspend (engine: Engine) -> Unit,
    ): java.nio.ByteBuffer {
        return runInBackground({ buffer: ByteBuffer -> buffer }) { exportEngine, resultCallback ->
            onPreExport(exportEngine)
            export(exportEngine.ubqId, block, mimeType, options, resultCallback)
        }
    }

    override suspend fun exportWithColorMask(
        block: Int,
        mimeType: MimeType,
        maskColor: RGBAColor,
        options: ExportOptions,
        onPreExport: suspend (engine: Engine) -> Unit,
    ): Pair<java.nio.ByteBuffer, java.nio.ByteBuffer> {
        return runInBackground({ buffers: List<ByteBuffer> -> buffers }) { exportEngine, resultCallback ->
            onPreExport(exportEngine)
            exportWithColorMask(exportEngine.ubqId, block, mimeType, maskColor, options, resultCallback)
        }
            .let { Pair(it[0], it[1]) }
    }

    override suspend fun exportVideo(
        block: Int,
        timeOffset: Double,
        duration: Double,
        mimeType: MimeType,
        progressCallback: (progress: ExportVideoProgress) -> Unit,
        options: ExportVideoOptions,
        onPreExport: suspend (engine: Engine) -> Unit,
    ): java.nio.ByteBuffer {
        // Set once the caller's job completes, whether it succeeded, failed or was cancelled. Late
        // progress reports are then ignored.
        var completed = false
        // This callback is created on the calling engine, while the result callback inside
        // runInBackground is created on the export engine.
        val callback = getCallback { progress: ExportVideoProgress ->
            // Progress is reported on the engine thread and dropped once the export job has finished
            engine.run {
                if (!completed) {
                    progressCallback(progress)
                }
            }
        }

        // Without a Job in the context, completed is never set here, so progress is always
        // forwarded.
        coroutineContext[Job]?.invokeOnCompletion { completed = true }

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

    private suspend fun <T : Any, R> runInBackground(
        mapper: (T) -> R,
        block: suspend BlockNativeApi.(engine: Engine, callback: NativeCallback<T, Unit>) -> Unit,
    ): R {
        requireValidEngine()

        // Fails with IllegalArgumentException when the calling engine has no scene, before any
        // state is copied.
        val ubqId = requireNotNull(engine.scene.get())
        // Resource references using these schemes are kept in the serialized scene that the export
        // engine loads.
        val marshaledEngineState =
            engine.scene
                .saveToString(
                    ubqId,
                    listOf("blob", "buffer", "bundle", "file", "http", "https", "content", "android.resource"),
                )

        val exportSettings = engine.exportSettings()

        // All state is read from the calling engine here, before execution moves to the export
        // engine.
        val scopes = engine.editor.findAllScopes().map { it to engine.editor.getGlobalScope(it) }
        val spotColors =
            engine.editor.findAllSpotColors().map { it to engine.editor.getSpotColorRGB(it) }
        val solidCutoutType = engine.block.getSpotColorForCutoutType(CutoutType.SOLID)
        val dashedCutoutType = engine.block.getSpotColorForCutoutType(CutoutType.DASHED)
        val variables = engine.variable.findAll().map { it to engine.variable.get(it) }

        val activeLicense = (engine.editor as EditorApiImpl).getActiveLicense()
        // Tracking metadata is optional: a failure to read it yields null, and the export engine
        // then keeps its own value.
        val trackingMetadata = runCatching {
            (engine.editor as EditorApiImpl).getTrackingMetadata()
        }.getOrNull()

        val cloneBuffers = (engine.editor as EditorApiImpl).cloneBuffers()

        val exportEngine = Engine.exportEngine
        // The export engine is shared, so cancelling this coroutine stops that engine as a whole,
        // not just this one request.
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                exportEngine.stop()
            }
            // The export runs on a separate engine that is set up with a copy of the current state
            exportEngine.run {
                try {
                    val exportEditor = exportEngine.editor as EditorApiImpl
                    exportEditor.setActiveLicense(activeLicense)
                    trackingMetadata?.let { exportEditor.setTrackingMetadata(it) }
                    exportEditor.restoreBuffers(cloneBuffers)
                    exportEngine.applyExportSettings(exportSettings)
                    scopes.forEach { (scope, value) -> exportEngine.editor.setGlobalScope(scope, value) }
                    spotColors.forEach { (name, color) -> exportEngine.editor.setSpotColor(name, color) }
                    exportEngine.block.setSpotColorForCutoutType(CutoutType.SOLID, solidCutoutType)
                    exportEngine.block.setSpotColorForCutoutType(CutoutType.DASHED, dashedCutoutType)
                    variables.forEach { (key, value) -> exportEngine.variable.set(key, value) }
                    exportEngine.scene.load(marshaledEngineState)
                    // On success the native result reaches the caller only through this callback,
                    // after being passed through mapper.
                    val resultCallback = getCallback { value: T -> continuation.resume(mapper(value)) }
                    BlockNativeApi.block(exportEngine, resultCallback)
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    override suspend fun loadFromString(block: String): List<Int> {
        return suspendCancellableCoroutine { continuation ->
            requireValidEngine()
            val callback = NativeCallbackImpl(
                continuation,
                onSuccess = { it },
            )

            // markIdleNot runs only after the native call has been started. The handle is read
            // afterwards so cancellation can refer to this operation.
            nativeAPI.loadFromString(ubqId, block, callback)
            engine.markIdleNot()

            val handle = callback.handle
            // The engine id and handle are captured now, so the cancellation handler does not read
            // engine state later.
            val engineId = engine.ubqId
            // Cancel the pending native operation when the coroutine is cancelled
            continuation.invokeOnCancellation {
                nativeAPI.cancelAsync(engineId, handle)
            }
        }
    }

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
        // runBlocking blocks the calling thread until the native call returns. markIdleNot runs
        // only if it returns without throwing.
        return runBlocking { nativeAPI.create(ubqId, blockType) }.also {
            engine.markIdleNot()
        }
    }

    override fun create(blockType: DesignBlockType): Int {
        return runBlocking { nativeAPI.create(ubqId, blockType) }.also {
            engine.markIdleNot()
        }
    }

    @Deprecated(
        "Use type safe overload instead.",
        ReplaceWith("this.createFill(FillType.)"),
    )
    @Throws(InterruptedException::class)
    override fun createFill(fillType: String): Int {
        return runBlocking { nativeAPI.createFill(ubqId, fillType) }.also { engine.markIdleNot() }
    }

    override fun createFill(fillType: FillType): Int {
        return runBlocking { nativeAPI.createFill(ubqId, fillType) }.also { engine.markIdleNot() }
    }

    /**
     * Gets the design block type identifier of the provided block.
     */
    override fun getType(block: Int): String {
        return runBlocking { nativeAPI.getType(ubqId, block) }.also { engine.markIdleNot() }
    }

}
