/*
 * Suspends the caller until the native getPages call delivers a List<Int> through a
 * NativeCallbackImpl, which passes the list through unchanged. Cancelling the coroutine frees that
 * callback with the matching cancel handler.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal class SceneApiImplGetPagesSync(private val api: BaseApi<SceneNativeApi>, private val scene: SceneApiImpl) {

  suspend operator fun invoke(): List<Int> = suspendCancellableCoroutine<List<Int>> { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<List<Int>>(continuation, callback = { it })
        // Unlike the other getters, this call passes no scene.required argument.
        with(api) { nativeAPI.getPages(scene.ubqId, callback) }
        api.engine.markIdleNot()
        continuation.invokeOnCancellation(
            SceneApiImplGetPagesCancelHandler(
                api,
                ubqId = api.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
}
