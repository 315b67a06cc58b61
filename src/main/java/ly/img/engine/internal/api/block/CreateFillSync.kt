package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Creates a new fill block of the specified type and attaches a callback for native communication.
 *
 * @param fillType The string identifier of the fill type to create.
 * @return The ID of the newly created fill block.
 */
internal suspend fun BlockApiImpl.createFillSync(api: BaseApi<*>, blockApi: BlockApiImpl, fillType: String): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it as Int })
        (api.nativeAPI as BlockNativeApi).createFill(blockApi.ubqId, fillType, callback)
        api.engine.markIdleNot()

        val handle = callback.handle
        val ubqId = api.engine.ubqId
        // Cancellation frees the native callback handle only while the engine is running and the
        // id captured at issue time still matches. Otherwise nothing is released.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
