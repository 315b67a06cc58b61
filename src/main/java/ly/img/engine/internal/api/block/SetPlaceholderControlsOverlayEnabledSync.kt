/*
 * Enables or disables the placeholder controls overlay on a block as a suspending call. The
 * continuation is wrapped in a native callback object and passed to the native setter. If the
 * coroutine is cancelled, that callback's handle is released.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend fun BlockApiImpl.setPlaceholderControlsOverlayEnabledSync(
    block: Int,
    enabled: Boolean,
): Unit =
    suspendCancellableCoroutine { cont ->
        val api = this as BaseApi<BlockNativeApi>
        // Runs before any callback is created or native call is made.
        api.requireValidEngine()
        val cb = BaseApi.NativeCallbackImpl(cont, asyncCallback = { })
        api.nativeAPI.setPlaceholderControlsOverlayEnabled(ubqId, block, enabled, cb)
        api.engine.markIdleNot()
        // The handle and engine id are captured now so the cancellation handler can later release
        // exactly this callback.
        val handle = cb.handle
        val engineUbqId = api.engine.ubqId
        // Release the native callback if the engine that issued it is still running.
        cont.invokeOnCancellation {
            if (api.engine.isEngineRunning && engineUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }
