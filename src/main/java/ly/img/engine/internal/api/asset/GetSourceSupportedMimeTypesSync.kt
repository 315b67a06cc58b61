/*
 * Asks the native engine for the MIME types a given asset source supports and returns the list as
 * a suspending result.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<*>.getSourceSupportedMimeTypesSync(
    assetApi: AssetApiImpl,
    sourceId: String,
): List<String> =
    suspendCancellableCoroutine { continuation ->
        this.requireValidEngine()

        // The callback is typed to List<String> and wraps the continuation, so the native reply is
        // what resumes this coroutine.
        val callback = BaseApi.NativeCallbackImpl<List<String>>(continuation, callback = BaseApiAsyncCallback)
        (this.nativeAPI as AssetNativeApi).getSourceSupportedMimeTypes(
            assetApi.ubqId,
            sourceId,
            callback,
        )
        this.engine.markIdleNot()

        // The handle is read only after the native call and is kept solely for release on
        // cancellation.
        val handle = callback.handle
        val ubqId = this.engine.ubqId
        continuation.invokeOnCancellation {
            if (this.engine.isEngineRunning && ubqId == this@getSourceSupportedMimeTypesSync.ubqId) {
                this.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
            // else we never refering to a valid engine, we can ignore this.
        }
    }
