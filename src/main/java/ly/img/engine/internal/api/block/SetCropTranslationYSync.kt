/*
 * Suspends until the native crop-translation-Y call answers through a callback, then resumes with
 * Unit. If the coroutine is cancelled first, SetCropTranslationYSyncCancellation releases that
 * callback's handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend inline fun BaseApi<*>.setCropTranslationYSync(
    blockApi: BlockApiImpl,
    block: Int,
    translationY: Float,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, transform = { })
    (this.nativeAPI as BlockNativeApi).setCropTranslationY(
        blockApi.ubqId,
        block,
        translationY,
        callback
    )
    engine.markIdleNot()
    // Registered after the native call, so the handle passed here belongs to a callback already
    // given to the native side.
    continuation.invokeOnCancellation(
        SetCropTranslationYSyncCancellation(
            this,
            engine.ubqId,
            callback.handle
        )
    )
}
