/*
 * Turns the native asynchronous query for every asset source id into a suspending call. The engine
 * is validated and the request is sent with a callback that holds the continuation. Cancelling the
 * coroutine releases that callback.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<*>.findAllSourcesSync(
    assetApi: AssetApiImpl,
): List<String> =
    suspendCancellableCoroutine { continuation ->
        this.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl<List<String>>(continuation, callback = BaseApiAsyncCallback)
        (this.nativeAPI as AssetNativeApi).findAllSources(assetApi.ubqId, callback)
        this.engine.markIdleNot()

        // The handle and engine id are captured at call time, so a later cancellation targets this
        // exact request.
        val handle = callback.handle
        val ubqId = this.engine.ubqId
        continuation.invokeOnCancellation {
            if (this.engine.isEngineRunning && ubqId == this@findAllSourcesSync.ubqId) {
                this.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
            // else we never refering to a valid engine, we can ignore this.
        }
    }
