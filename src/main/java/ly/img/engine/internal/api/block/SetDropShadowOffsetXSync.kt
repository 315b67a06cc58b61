/*
 * Sets a block's horizontal drop shadow offset natively, then suspends. The callback resumes the
 * coroutine, and cancellation releases the pending native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal suspend fun setDropShadowOffsetXSync(api: BaseApi<*>, blockApi: BlockApiImpl, block: Int, offsetX: Float) =
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            promise = continuation,
            deferred = asyncCallback,
        )
        (api.nativeAPI as BlockNativeApi).setDropShadowOffsetX(blockApi.ubqId, block, offsetX, callback)
        // Marks the engine as not idle once the native request has been issued and before the
        // coroutine starts waiting.
        api.engine.markIdleNot()
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning() && ubqId == api.ubqId) api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
