/*
 * Converts a Color into another color space through the native editor API, suspending until the
 * native callback delivers the converted Color and freeing that callback if the coroutine is
 * cancelled first.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Color
import ly.img.engine.ColorSpace
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<EditorNativeApi>.convertColorToColorSpace(editorApiImpl: EditorApiImpl, color: Color, colorSpace: ColorSpace) =
    suspendCancellableCoroutine<Color> {
        requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation = it, asyncCallback = asyncCallback)
        nativeAPI.apply {
            // The color space is sent as its enum ordinal, so reordering ColorSpace entries
            // changes the number passed.
            convertColorToColorSpace(
                editorApiId = editorApiImpl.ubqId,
                color = color,
                colorSpace = colorSpace.ordinal,
                callback = callback,
            )
        }
        engine.markIdleNot()

        val handle = callback.handle
        // Captured at call time, so the cancellation check below compares against this value
        // rather than whatever ubqId holds when cancellation happens.
        val ubqId = engine.ubqId
        it.invokeOnCancellation {
            if (engine.isEngineRunning && ubqId == this@convertColorToColorSpace.ubqId) engine.coreNativeApi.releaseCallback(
                handle = handle,
                ubqId = ubqId,
            )
        }
    }
