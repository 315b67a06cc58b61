/*
 * Sets a block's string property natively, suspending until the callback that holds the
 * continuation resumes it.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.setStringSync(api: BaseApi<*>, id: Int, property: String, value: String) {
    suspendCancellableCoroutine<Unit> {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, converter = { result -> result })
        (api.nativeAPI as BlockNativeApi).setString(ubqId, id, property, value, callback)
        api.engine.markIdleNot()
        // Cancelling releases the native callback by its handle, but only while the issuing engine
        // still runs.
        it.invokeOnCancellation(ReleaseCallbackOnCancel(api, api.engine.ubqId, callback.handle))
    }
}
