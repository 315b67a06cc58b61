/*
 * Asks the native editor to create a buffer and suspends until the callback resumes with a String;
 * cancellation frees the pending native callback.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<EditorNativeApi>.createBuffer(editorApiImpl: EditorApiImpl) =
    suspendCancellableCoroutine<String> {
        requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation = it, asyncCallback = asyncCallback)
        nativeAPI.apply {
            createBuffer(
                editorApiId = editorApiImpl.ubqId,
                callback = callback,
            )
        }
        engine.markIdleNot()

        val handle = callback.handle
        val ubqId = engine.ubqId
        // Releases only while the engine runs and this API's ubqId equals the value captured at
        // the call; otherwise the handle is left untouched.
        it.invokeOnCancellation {
            if (engine.isEngineRunning && ubqId == this@createBuffer.ubqId) engine.coreNativeApi.releaseCallback(
                handle = handle,
                ubqId = ubqId,
            )
        }
    }
