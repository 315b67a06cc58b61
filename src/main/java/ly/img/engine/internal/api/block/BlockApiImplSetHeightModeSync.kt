/*
 * Sets a block's height mode through the native block API and suspends until the native callback
 * resumes the coroutine; cancelling the coroutine releases that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.SizeMode
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

/**
 * The mode is sent as its enum ordinal, so reordering SizeMode entries changes the value native
 * code receives.
 */
internal suspend fun BlockApiImpl.setHeightModeSync(api: BaseApi<*>, block: Int, mode: SizeMode) =
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()
        val callback =
            BaseApi.NativeCallbackImpl(continuation, apiCallback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).setHeightMode(ubqId, block, mode.ordinal, callback)
        api.engine.markIdleNot()
        continuation.invokeOnCancellation(
            BlockApiImplSetHeightModeSyncCancel(
                api,
                api.engine.ubqId,
                callback.handle
            )
        )
    }
