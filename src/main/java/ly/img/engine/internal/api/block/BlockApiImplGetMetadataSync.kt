/*
 * Suspends the caller until the native getMetadata reply for one key of a block arrives, resuming
 * with that String through a registered callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BlockApiImpl.getMetadataSync(
    api: BaseApi<*>,
    block: Int,
    key: String
): String {
    return suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback =
            BaseApi.NativeCallbackImpl<String>(continuation, map = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).getMetadata(ubqId, block, key, callback)
        api.engine.markIdleNot()
        // If the coroutine is cancelled first, the handler releases this callback's handle under
        // the ubqId captured here.
        continuation.invokeOnCancellation(
            BlockApiImplGetMetadataCancel(api, api.engine.ubqId, callback.handle)
        )
    }
}
