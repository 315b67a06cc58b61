/*
 * Calls the native getFill for a block and suspends until the callback resumes with an Int. If the
 * coroutine is cancelled, BlockApiImplGetFillSyncCancel releases the callback handle using the
 * engine ubqId captured after the call.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getFillSync(
    api: BaseApi<*>,
    block: Int,
): Int =
    suspendCancellableCoroutine { cont ->
        api.requireValidEngine()
        // The identity transform passes the native Int through unchanged.
        val callback = BaseApi.NativeCallbackImpl<Int>(cont, transform = { it })
        (api.nativeAPI as BlockNativeApi).getFill(
            ubqId,
            block,
            callback,
        )
        api.engine.markIdleNot()
        val handle = callback.handle
        val engineUbqId = api.engine.ubqId
        cont.invokeOnCancellation(
            BlockApiImplGetFillSyncCancel(
                api = api,
                ubqId = engineUbqId,
                handle = handle,
            ),
        )
    }
