/*
 * Suspends the caller until the native scene layer reports, through a callback, the block IDs
 * nearest the viewport centre for a given kind.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal suspend fun SceneApiImpl.findNearestByKindSuspend(
    api: BaseApi<*>,
    blockKind: String,
): List<Int> {
    return suspendCancellableCoroutine { continuation ->

        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(
            continuation = continuation,
            after = asyncCallback,
        )
        (api.nativeAPI as SceneNativeApi).findNearestToViewPortCenterByKind(
            ubqId = ubqId,
            required = required,
            blockKind = blockKind,
            callback = callback,
        )

        api.engine.markIdleNot()

        // Registered last, with the engine ID read at this point, so a cancellation frees this
        // callback's handle only if that same engine is still running.
        continuation.invokeOnCancellation(
            FindNearestByKindCancellation(
                api = api,
                ubqId = api.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
}
