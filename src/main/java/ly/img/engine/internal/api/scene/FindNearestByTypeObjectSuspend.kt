/*
 * Follows the same flow as the string-based type lookup, but takes a DesignBlockType and passes
 * its key as the type string to the native nearest-to-viewport-centre search.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.DesignBlockType
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal suspend fun SceneApiImpl.findNearestByTypeObjectSuspend(
    api: BaseApi<*>,
    blockType: DesignBlockType,
): List<Int> {
    return suspendCancellableCoroutine { continuation ->

        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(
            continuation = continuation,
            after = asyncCallback,
        )
        (api.nativeAPI as SceneNativeApi).findNearestToViewPortCenterByType(
            ubqId = ubqId,
            required = required,
            blockType = blockType.key,
            callback = callback,
        )

        // Reached only after the validity check and the native call have returned without
        // throwing.
        api.engine.markIdleNot()

        // The handler captures callback.handle, so cancelling releases exactly this pending native
        // request.
        continuation.invokeOnCancellation(
            FindNearestByTypeObjectCancellation(
                api = api,
                ubqId = api.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
}
