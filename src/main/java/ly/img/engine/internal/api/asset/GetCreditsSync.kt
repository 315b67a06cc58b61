/*
 * Suspends until the native engine reports the credits for one asset source. It follows the same
 * steps as the other asset queries here: validate, send with a continuation-bound callback, mark
 * the engine not idle, and release the callback on cancellation.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.AssetCredits
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<*>.getCreditsSync(
    assetApi: AssetApiImpl,
    sourceId: String,
): AssetCredits =
    suspendCancellableCoroutine { continuation ->
        this.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl<AssetCredits>(continuation, callback = BaseApiAsyncCallback)
        (this.nativeAPI as AssetNativeApi).getCredits(
            assetApi.ubqId,
            sourceId,
            callback,
        )
        // Runs after the native request is issued, so a failed validation above leaves the idle
        // state untouched.
        this.engine.markIdleNot()

        val handle = callback.handle
        val ubqId = this.engine.ubqId
        continuation.invokeOnCancellation {
            if (this.engine.isEngineRunning && ubqId == this@getCreditsSync.ubqId) {
                this.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
            // else we never refering to a valid engine, we can ignore this.
        }
    }
