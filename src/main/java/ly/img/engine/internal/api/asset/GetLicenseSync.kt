/*
 * Fetches the license of one asset source as a suspending call that resumes through a native
 * callback bound to the continuation. Cancellation frees that callback in the engine.
 */
package ly.img.engine.internal.api.asset

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.AssetLicense
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<*>.getLicenseSync(
    assetApi: AssetApiImpl,
    sourceId: String,
): AssetLicense =
    suspendCancellableCoroutine { continuation ->
        this.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl<AssetLicense>(continuation, callback = BaseApiAsyncCallback)
        (this.nativeAPI as AssetNativeApi).getLicense(assetApi.ubqId, sourceId, callback)
        this.engine.markIdleNot()

        val handle = callback.handle
        val ubqId = this.engine.ubqId
        continuation.invokeOnCancellation {
            // Release happens only when the engine is running and the id captured at call time
            // still equals the api's id. Otherwise the handle is left alone.
            if (this.engine.isEngineRunning && ubqId == this@getLicenseSync.ubqId) {
                this.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
            // else we never refering to a valid engine, we can ignore this.
        }
    }
