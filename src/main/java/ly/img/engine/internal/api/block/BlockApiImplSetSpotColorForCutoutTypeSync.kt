/*
 * Assigns a spot color name to a cutout type in the native engine, suspending until the engine's
 * callback completes the coroutine. Unlike the block setters, it takes no block id.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.CutoutType
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun setSpotColorForCutoutTypeSync(api: BaseApi<*>, impl: BlockApiImpl, type: CutoutType, name: String) =
    suspendCancellableCoroutine<Unit> { cont ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation = cont, callback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).setSpotColorForCutoutType(
            impl.ubqId,
            type.ordinal,
            name,
            callback,
        )
        api.engine.markIdleNot()
        cont.invokeOnCancellation(
            BlockApiImplSetStringSyncCallback(
                api,
                api.engine.ubqId,
                callback.handle,
            ),
        )
    }
