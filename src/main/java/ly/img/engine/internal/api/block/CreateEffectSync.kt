package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl
import ly.img.engine.EffectType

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

/**
 * Creates a new effect block of the specified [type] and attaches a callback for native communication.
 *
 * @param type The [EffectType] to create.
 * @return The ID of the newly created effect block.
 */
internal suspend fun BlockApiImpl.createEffectSync(api: BaseApi<*>, blockApi: BlockApiImpl, type: EffectType): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // A native result that is not an Int throws ClassCastException inside the transform.
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it as Int })
        (api.nativeAPI as BlockNativeApi).createEffect(blockApi.ubqId, type.key, callback)
        api.engine.markIdleNot()

        val handle = callback.handle
        // Captured before suspending. On cancellation it is compared with api.ubqId, and the
        // handle is released only when the two still match.
        val ubqId = api.engine.ubqId
        continuation.invokeOnCancellation {
            // Only release the native callback if the engine instance that issued it is still running.
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
