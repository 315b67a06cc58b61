package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Asks the native editor to check for Display P3 support and waits for its callback.
 *
 * @param api The [BaseApi] instance this operation belongs to.
 */
internal suspend fun EditorApiImpl.checkP3SupportSync(api: BaseApi<*>) =
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()
        // The identity transform hands the native result to the continuation unchanged, so callers
        // get only completion.
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, transform = { it })
        (api.nativeAPI as EditorNativeApi).checkP3Support(ubqId, callback)
        api.engine.markIdleNot()
        // If cancelled, the handler releases this callback's handle, checking it against the
        // engine id recorded now.
        continuation.invokeOnCancellation(
            CheckP3SupportCancelHandler(
                api = api,
                ubqId = api.engine.ubqId,
                handle = callback.handle
            )
        )
    }
