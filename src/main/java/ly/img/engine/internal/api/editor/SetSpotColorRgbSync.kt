/*
 * Sets a named spot color from the red, green and blue components of an RGBA color through the
 * native editor, and the alpha component is never passed. The caller stays suspended until the
 * continuation held by the native callback is resumed.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setSpotColorRgbSync(editor: EditorApiImpl, name: String, color: RGBAColor): Unit =
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation)
        (nativeAPI as EditorNativeApi).setSpotColorRGB(
            editor.ubqId,
            name,
            color.r,
            color.g,
            color.b,
            callback,
        )
        engine.markIdleNot()
        val nativeCallbackHandle: Int = callback.handle
        val nativeEnginePtr = engine.ubqId
        // Release the pending native callback only while the same engine instance is still running.
        continuation.invokeOnCancellation {
            // Compares the engine id captured at call time with the receiver's current ubqId, and
            // skips the release if they differ.
            if (engine.isEngineRunning && nativeEnginePtr == ubqId) {
                engine.coreNativeApi.releaseCallback(nativeEnginePtr, nativeCallbackHandle)
            }
        }
    }
