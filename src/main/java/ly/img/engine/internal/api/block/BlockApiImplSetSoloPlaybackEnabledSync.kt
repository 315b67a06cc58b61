/*
 * Suspends the caller until the native engine finishes turning solo playback on or off for one
 * block. The engine check, callback creation, native call and cancellation hook run in that order
 * inside suspendCancellableCoroutine.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun setSoloPlaybackEnabledSync(api: BaseApi<*>, impl: BlockApiImpl, block: Int, enabled: Boolean) =
    suspendCancellableCoroutine<Unit> { cont ->
        api.requireValidEngine()
        // The callback holds cont, and its handle is what the cancellation hook later gives back
        // for release.
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation = cont, callback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).setSoloPlaybackEnabled(
            impl.ubqId,
            block,
            enabled,
            callback,
        )
        api.engine.markIdleNot()
        cont.invokeOnCancellation(
            BlockApiImplSetStringSyncCallback(
                api,
                api.engine.ubqId,
                callback.handle,
            ),
        )
    }
