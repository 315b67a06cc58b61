/*
 * Inserts child into parent at index through the native block API and suspends until the native
 * callback answers with Unit. The callback wraps the continuation. Its handle is kept so that
 * cancelling the caller releases the native callback that this call registered.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.NativeCallback

public suspend fun BaseApi<*>.insertChildSync(
    blockApi: BlockApiImpl,
    parent: Int,
    child: Int,
    index: Int,
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    BaseApi.NativeCallbackImpl<Unit>(continuation) { it }.also { callbackImpl ->
        val callback: NativeCallback<Unit, *> = callbackImpl
        (nativeAPI as BlockNativeApi).insertChild(blockApi.ubqId, parent, child, index, callback)
        engine.markIdleNot()
        // The engine id is read here, when the callback is registered, and is compared with the
        // receiver's ubqId only once cancellation runs.
        callbackImpl.handle.also { handle ->
            val engineUbqId: Int = engine.ubqId
            // Release the pending native callback only if the engine that registered it is still the running one
            continuation.invokeOnCancellation {
                if (engine.isEngineRunning) {
                    if (engineUbqId == ubqId) {
                        engine.coreNativeApi.releaseCallback(engineUbqId, handle)
                    }
                }
            }
        }
    }
}
