/*
 * Suspends until the native block API reports the named Double property of a block, then resumes
 * with that value.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun doubleSync(api: BaseApi<BlockNativeApi>, blockApi: BlockApiImpl, block: Int, property: String): Double =
    suspendCancellableCoroutine { cont ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(cont, asyncCallback = { it })
        // The property key goes to native exactly as given; nothing here checks it first.
        api.nativeAPI.getDouble(blockApi.ubqId, block, property, callback)
        api.engine.markIdleNot()
        cont.invokeOnCancellation(DoubleCancel(api, api.engine.ubqId, callback.handle))
    }
