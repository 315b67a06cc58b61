/*
 * Suspends the caller while the native block API sets a block's font, given as a file URI in
 * string form plus a typeface, and hands the continuation to a native callback object. Its handle
 * and the engine id are kept so cancellation can release that callback.
 */
package ly.img.engine.internal.api.block

import android.net.Uri
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Typeface
import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend fun BaseApi<*>.setFontSync(
    blockApi: BlockApiImpl,
    block: Int,
    fontFileUri: Uri,
    typeface: Typeface,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    val cancellableNativeCallback = BaseApi.NativeCallbackImpl(continuation) { }

    (nativeAPI as BlockNativeApi).setFont(
        blockApi.ubqId,
        block,
        fontFileUri.toString(),
        typeface,
        cancellableNativeCallback,
    )
    engine.markIdleNot()
    val handle = cancellableNativeCallback.handle
    val id = engine.ubqId

    // Release the pending native callback only if the same engine instance is still running.
    continuation.invokeOnCancellation {
        if (engine.isEngineRunning && id == this.ubqId) {
            engine.coreNativeApi.releaseCallback(id, handle)
        }
    }
}
