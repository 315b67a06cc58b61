/*
 * Suspends the caller until the native findAllMetadata call for a block returns its list of
 * strings, passing the continuation into a native callback and registering cleanup for
 * cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BlockApiImpl.findAllMetadataSync(block: Int): List<String> =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()

        val callback =
            BaseApi.NativeCallbackImpl(
                continuation,
                mapper = BaseApiAsyncCallback,
            )

        (nativeAPI as BlockNativeApi).findAllMetadata(ubqId, block, callback)
        engine.markIdleNot()

        // Captured once the call is issued, so FindAllMetadataCancelHandler can release this exact
        // callback, but only if the engine is still running with the same id.
        val handle = callback.handle
        val ubqId = engine.ubqId

        continuation.invokeOnCancellation(
            FindAllMetadataCancelHandler(
                this,
                ubqId,
                handle,
            ),
        )
    }
