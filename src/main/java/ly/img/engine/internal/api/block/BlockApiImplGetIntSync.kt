/*
 * Suspends the caller until the native getInt reply for one block property arrives, resuming with
 * that Int through a registered callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BlockApiImpl.getIntSync(
    api: BaseApi<*>,
    block: Int,
    property: String
): Int {
    return suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback =
            BaseApi.NativeCallbackImpl<Int>(continuation, map = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).getInt(ubqId, block, property, callback)
        api.engine.markIdleNot()
        // If the coroutine is cancelled first, the handler releases this callback's handle under
        // the ubqId captured here.
        continuation.invokeOnCancellation(
            BlockApiImplGetIntCancel(api, api.engine.ubqId, callback.handle)
        )
    }
}
