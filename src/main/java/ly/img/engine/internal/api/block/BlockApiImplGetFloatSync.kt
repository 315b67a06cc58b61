/*
 * Reads a named float property of a block through the native block API and suspends until the
 * callback resumes with a Float. If the coroutine is cancelled, the callback handle and engine
 * ubqId captured after the call go to BlockApiImplGetFloatSyncCancel.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getFloatSync(
    api: BaseApi<*>,
    block: Int,
    property: String,
): Float =
    suspendCancellableCoroutine { cont ->
        api.requireValidEngine()
        // The identity transform hands back the native Float as is.
        val callback = BaseApi.NativeCallbackImpl<Float>(cont, transform = { it })
        (api.nativeAPI as BlockNativeApi).getFloat(
            ubqId,
            block,
            property,
            callback,
        )
        api.engine.markIdleNot()
        val handle = callback.handle
        val engineUbqId = api.engine.ubqId
        cont.invokeOnCancellation(
            BlockApiImplGetFloatSyncCancel(
                api = api,
                ubqId = engineUbqId,
                handle = handle,
            ),
        )
    }
