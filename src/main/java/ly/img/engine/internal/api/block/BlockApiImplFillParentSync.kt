/*
 * Suspends the caller while the native fillParent call on a block runs, passing the continuation
 * into a native callback and registering cleanup in case the coroutine is cancelled.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BlockApiImpl.fillParentSync(block: Int): Unit =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()

        val callback =
            BaseApi.NativeCallbackImpl(
                continuation,
                mapper = BaseApiAsyncCallback,
            )

        (nativeAPI as BlockNativeApi).fillParent(ubqId, block, callback)
        engine.markIdleNot()

        // The handle and engine id are read after the native call and passed to
        // FillParentCancelHandler, which releases the callback only while that same engine id is
        // running.
        val handle = callback.handle
        val ubqId = engine.ubqId

        continuation.invokeOnCancellation(
            FillParentCancelHandler(
                this,
                ubqId,
                handle,
            ),
        )
    }
