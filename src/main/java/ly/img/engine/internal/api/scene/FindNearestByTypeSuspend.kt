/*
 * Suspends until the native scene layer calls back with the block IDs nearest the viewport centre
 * whose type matches the given string; cancelling the coroutine releases the pending callback.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal suspend fun SceneApiImpl.findNearestByTypeSuspend(
    api: BaseApi<*>,
    blockType: String,
): List<Int> {
    // The engine check runs inside the block, so a failed check throws before any callback or
    // native request exists.
    return suspendCancellableCoroutine { continuation ->

        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(
            continuation = continuation,
            after = asyncCallback,
        )
        (api.nativeAPI as SceneNativeApi).findNearestToViewPortCenterByType(
            ubqId = ubqId,
            required = required,
            blockType = blockType,
            callback = callback,
        )

        api.engine.markIdleNot()

        continuation.invokeOnCancellation(
            FindNearestByTypeCancellation(
                api = api,
                ubqId = api.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
}
