/*
 * Suspends the caller until the native scene layer returns the scene list as block IDs through a
 * callback, and releases that callback if the coroutine is cancelled first.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal suspend fun SceneApiImpl.getSceneSuspend(api: BaseApi<*>): List<Int> {
    return suspendCancellableCoroutine { continuation ->

        api.requireValidEngine()

        // Wraps the continuation together with asyncCallback; its handle is what the cancellation
        // handler later releases.
        val callback = BaseApi.NativeCallbackImpl(
            continuation = continuation,
            after = asyncCallback,
        )
        (api.nativeAPI as SceneNativeApi).getSceneList(
            ubqId = ubqId,
            callback = callback,
        )

        api.engine.markIdleNot()

        continuation.invokeOnCancellation(
            GetSceneCancellation(
                api = api,
                ubqId = api.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
}
