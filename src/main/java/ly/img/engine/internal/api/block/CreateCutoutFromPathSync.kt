/*
 * Suspends until the native layer returns the Int result of a cutout built from a path string.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BlockApiImpl.createCutoutFromPathSync(
    api: BaseApi<BlockNativeApi>,
    path: String
): Int {
    return suspendCancellableCoroutine { cont ->
        api.requireValidEngine()

        val res = NativeCallbackImpl(cont, null, null, { it as Int })
        api.nativeAPI.createCutoutFromPath(ubqId, path, res)
        api.engine.markIdleNot()

        val handle = res.handle

        val localUbqId = api.engine.ubqId
        // This runs only if the coroutine is cancelled before the native result resumes it, and it
        // skips the release when the engine has stopped or now has another id.
        cont.invokeOnCancellation {
            if (api.engine.isEngineRunning) {
                if (localUbqId == api.ubqId) {
                    api.engine.coreNativeApi.releaseCallback(localUbqId, handle)
                }
            }
        }
    }
}
