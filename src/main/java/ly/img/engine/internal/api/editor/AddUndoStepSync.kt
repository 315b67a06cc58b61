package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Adds an undo step through the native editor and waits for its callback.
 *
 * @param api The [BaseApi] instance this operation belongs to.
 */
internal suspend fun EditorApiImpl.addUndoStepSync(
    api: BaseApi<*>
) = suspendCancellableCoroutine<Unit> { continuation ->
    api.requireValidEngine()
    // The identity transform hands the native result to the continuation unchanged.
    val callback = BaseApi.NativeCallbackImpl<Unit>(continuation, transform = { it })
    (api.nativeAPI as EditorNativeApi).addUndoStep(ubqId, callback)
    api.engine.markIdleNot()
    // If cancelled, the handler releases this callback's handle, checking it against the engine id
    // recorded now.
    continuation.invokeOnCancellation(
        AddUndoStepCancelHandler(
            api = api,
            ubqId = api.engine.ubqId,
            handle = callback.handle
        )
    )
}
