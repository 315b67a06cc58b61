/*
 * Asks the native block API whether the given blocks are alignable, suspending until the native
 * callback delivers the Boolean. The blocks list goes to the native call as received. A
 * cancellation hook keyed by the callback handle releases the pending native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.NativeCallback

public suspend fun BaseApi<*>.isAlignableSync(blockApi: BlockApiImpl, blocks: List<Int>): Boolean =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        BaseApi.NativeCallbackImpl<Boolean>(continuation) { it }.also { callbackImpl ->
            val callback: NativeCallback<Boolean, *> = callbackImpl
            (nativeAPI as BlockNativeApi).isAlignable(blockApi.ubqId, blocks, callback)
            engine.markIdleNot()
            callbackImpl.handle.also { handle ->
                val engineUbqId: Int = engine.ubqId
                // Release the pending native callback only if the engine that registered it is still the running one
                continuation.invokeOnCancellation {
                    if (engine.isEngineRunning) {
                        // If the receiver's ubqId changed after the call was issued, for example
                        // captured 3 and current 4, the handle is not released.
                        if (engineUbqId == ubqId) {
                            engine.coreNativeApi.releaseCallback(engineUbqId, handle)
                        }
                    }
                }
            }
        }
    }
