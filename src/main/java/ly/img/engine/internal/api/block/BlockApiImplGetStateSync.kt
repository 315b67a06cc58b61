/*
 * Reads a block's BlockState from the native block layer, suspending the coroutine until the
 * native callback resumes it with the result.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.BlockState
import ly.img.engine.internal.api.BaseApi

internal suspend fun <NativeAPI> BaseApi<NativeAPI>.getStateSync(blockApi: BlockApiImpl, block: Int): BlockState =
    suspendCancellableCoroutine { cont ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(cont, asyncCallback = { it })
        val blockNative = nativeAPI as BlockNativeApi
        blockNative.getState(blockApi.ubqId, block , callback)
        engine.markIdleNot()
        // Registered after the request so a cancelled call releases this callback's handle.
        cont.invokeOnCancellation(BlockApiImplGetStateCancellation(this, engine.ubqId, callback.handle))
    }
