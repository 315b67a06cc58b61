/*
 * Asks the native editor to create a history and suspends until the callback resumes with an Int,
 * built the same way as the other editor calls here.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<EditorNativeApi>.createHistory(editorApiImpl: EditorApiImpl) =
    suspendCancellableCoroutine<Int> {
        requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation = it, asyncCallback = asyncCallback)
        nativeAPI.apply {
            createHistory(
                editorApiId = editorApiImpl.ubqId,
                callback = callback,
            )
        }
        // If requireValidEngine or the native call throws, this line and the cancellation handler
        // below are never reached.
        engine.markIdleNot()

        val handle = callback.handle
        val ubqId = engine.ubqId
        it.invokeOnCancellation {
            if (engine.isEngineRunning && ubqId == this@createHistory.ubqId) engine.coreNativeApi.releaseCallback(
                handle = handle,
                ubqId = ubqId,
            )
        }
    }
