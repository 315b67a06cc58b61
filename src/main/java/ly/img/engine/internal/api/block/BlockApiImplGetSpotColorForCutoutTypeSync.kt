/*
 * Suspends until the native layer's callback delivers the spot color name for a cutout type.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.CutoutType
import ly.img.engine.internal.api.BaseApi

internal suspend fun <NativeAPI> BaseApi<NativeAPI>.getSpotColorForCutoutTypeSync(
    blockApi: BlockApiImpl,
    type: CutoutType
): String =
    suspendCancellableCoroutine { cont ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(cont, asyncCallback = { it })
        val blockNative = nativeAPI as BlockNativeApi
        // The enum is sent by ordinal, so the first CutoutType constant goes as 0; reordering
        // constants changes what native receives.
        blockNative.getSpotColorForCutoutType(blockApi.ubqId, type.ordinal, callback)
        engine.markIdleNot()
        cont.invokeOnCancellation(BlockApiImplGetSpotColorForCutoutTypeCancellation(this, engine.ubqId, callback.handle))
    }
