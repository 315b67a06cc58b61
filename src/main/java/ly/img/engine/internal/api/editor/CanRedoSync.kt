package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Checks if a redo operation is possible from the current state.
 *
 * @param api The [BaseApi] instance this operation belongs to.
 * @return True if a redo operation is possible.
 */
internal suspend fun EditorApiImpl.canRedoSync(
    api: BaseApi<*>
) = suspendCancellableCoroutine<Boolean> { continuation ->
    api.requireValidEngine()
    // The identity transform passes the native Boolean to the continuation unchanged.
    val callback = BaseApi.NativeCallbackImpl<Boolean>(continuation, transform = { it })
    (api.nativeAPI as EditorNativeApi).canRedo(ubqId, callback)
    api.engine.markIdleNot()
    // If cancelled, the handler releases this callback's handle, checking it against the engine id
    // recorded now.
    continuation.invokeOnCancellation(
        CanRedoCancelHandler(
            api = api,
            ubqId = api.engine.ubqId,
            handle = callback.handle
        )
    )
}
