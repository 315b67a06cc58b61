/*
 * Suspends the caller until the native findAll call returns a list of block ids, passing the
 * continuation into a native callback and registering cleanup for cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BlockApiImpl.findAllSync(): List<Int> =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()

        val callback =
            BaseApi.NativeCallbackImpl(
                continuation,
                mapper = BaseApiAsyncCallback,
            )

        (nativeAPI as BlockNativeApi).findAll(ubqId, callback)
        engine.markIdleNot()

        // Captured after the call so FindAllCancelHandler releases this callback only when the
        // same engine id is still running.
        val handle = callback.handle
        val ubqId = engine.ubqId

        continuation.invokeOnCancellation(
            FindAllCancelHandler(
                this,
                ubqId,
                handle,
            ),
        )
    }
