package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun BlockApiImpl.createEffectSync(
    api: BaseApi<BlockNativeApi>,
    type: String
): Int {
    return suspendCancellableCoroutine { cont ->
        api.requireValidEngine()

        // A null native result, or one of another type, fails the Int cast.
        val res = NativeCallbackImpl(cont, null, null, { it as Int })
        api.nativeAPI.createEffect(ubqId, type, res)
        api.engine.markIdleNot()

        val handle = res.handle

        val localUbqId = api.engine.ubqId
        // If the engine stopped or its id changed, cancellation does nothing and leaves that
        // engine's callbacks alone.
        cont.invokeOnCancellation {
            if (api.engine.isEngineRunning) {
                if (localUbqId == api.ubqId) {
                    api.engine.coreNativeApi.releaseCallback(localUbqId, handle)
                }
            }
        }
    }
}
