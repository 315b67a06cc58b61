/*
 * Suspends the caller until the native getMode call returns an Int through a NativeCallbackImpl,
 * whose identity lambda passes it through unchanged. Cancelling the coroutine frees that callback
 * with the matching cancel handler.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class SceneApiImplGetModeSync(private val api: BaseApi<SceneNativeApi>, private val scene: SceneApiImpl) {

  suspend operator fun invoke(): Int = suspendCancellableCoroutine<Int> { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Int>(continuation, callback = { it })
        with(api) { nativeAPI.getMode(scene.ubqId, scene.required, callback) }
        api.engine.markIdleNot()
        continuation.invokeOnCancellation(
            SceneApiImplGetModeCancelHandler(
                api,
                ubqId = api.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
}
