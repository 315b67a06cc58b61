/*
 * Reads a block's solid fill color through the native block API and suspends until the callback
 * resumes with an RGBAColor. If the coroutine is cancelled, the callback handle and engine ubqId
 * captured after the call go to BlockApiImplGetFillSolidColorSyncCancel.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getFillSolidColorSync(
    api: BaseApi<*>,
    block: Int,
): RGBAColor =
    suspendCancellableCoroutine { cont ->
        api.requireValidEngine()
        // Because the transform is the identity, the native RGBAColor is returned as delivered.
        val callback = BaseApi.NativeCallbackImpl<RGBAColor>(cont, transform = { it })
        (api.nativeAPI as BlockNativeApi).getFillSolidColor(
            ubqId,
            block,
            callback,
        )
        api.engine.markIdleNot()
        val handle = callback.handle
        val engineUbqId = api.engine.ubqId
        cont.invokeOnCancellation(
            BlockApiImplGetFillSolidColorSyncCancel(
                api = api,
                ubqId = engineUbqId,
                handle = handle,
            ),
        )
    }
