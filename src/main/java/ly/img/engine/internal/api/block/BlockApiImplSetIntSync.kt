/*
 * Writes an integer property of a block natively and suspends until the native callback resumes
 * the coroutine.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BlockApiImpl.setIntSync(api: BaseApi<*>, block: Int, property: String, value: Int) =
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()
        // Built only after requireValidEngine has passed, so an invalid engine fails before any
        // native request or callback exists.
        val callback =
            BaseApi.NativeCallbackImpl(continuation, apiCallback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).setInt(ubqId, block, property, value, callback)
        api.engine.markIdleNot()
        continuation.invokeOnCancellation(
            BlockApiImplSetIntSyncCancel(
                api,
                api.engine.ubqId,
                callback.handle
            )
        )
    }
