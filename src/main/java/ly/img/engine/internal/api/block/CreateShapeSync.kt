package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Creates a new shape block of the specified type and attaches a callback for native communication.
 *
 * @param type The string identifier of the shape type to create.
 * @return The ID of the newly created shape block.
 */
internal suspend fun BlockApiImpl.createShapeSync(api: BaseApi<*>, blockApi: BlockApiImpl, type: String): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it as Int })
        (api.nativeAPI as BlockNativeApi).createShape(blockApi.ubqId, type, callback)
        api.engine.markIdleNot()

        // Both values are captured outside the cancellation handler. It therefore uses the ones
        // from this call, not whatever the engine holds when cancelled.
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
