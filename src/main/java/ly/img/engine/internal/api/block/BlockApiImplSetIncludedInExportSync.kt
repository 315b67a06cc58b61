/*
 * Sets a block's included-in-export flag natively and suspends until the native callback completes
 * the coroutine.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BlockApiImpl.setIncludedInExportSync(api: BaseApi<*>, block: Int, enabled: Boolean) =
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()
        val callback =
            BaseApi.NativeCallbackImpl(continuation, apiCallback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).setIncludedInExport(
            ubqId,
            block,
            enabled,
            callback
        )
        api.engine.markIdleNot()
        // On cancellation the handler releases the pending callback, but only while the engine
        // runs and its ubqId still matches the one captured here.
        continuation.invokeOnCancellation(
            BlockApiImplSetIncludedInExportSyncCancel(
                api,
                api.engine.ubqId,
                callback.handle
            )
        )
    }
