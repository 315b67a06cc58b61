package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.FillType
import ly.img.engine.internal.api.BaseApi

/**
 * Creates a new fill block of the specified [FillType] and attaches a callback for native communication.
 *
 * @param fillType The [FillType] to create.
 * @return The ID of the newly created fill block.
 */
internal suspend fun BlockApiImpl.createFillTypeSync(api: BaseApi<*>, blockApi: BlockApiImpl, fillType: FillType): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it as Int })
        (api.nativeAPI as BlockNativeApi).createFill(blockApi.ubqId, fillType.key, callback)
        api.engine.markIdleNot()

        // Handle and ubqId are read once createFill has registered the callback. Cancellation then
        // releases exactly that handle under the engine id current at issue time.
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
