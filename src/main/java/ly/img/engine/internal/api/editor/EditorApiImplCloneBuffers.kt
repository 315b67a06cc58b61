/*
 * Suspends until the native cloneBuffers request answers with a list of String and ByteBuffer
 * pairs, passing the coroutine's continuation in through a callback object.
 */
package ly.img.engine.internal.api.editor

import java.nio.ByteBuffer
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<EditorNativeApi>.cloneBuffers(editorApiImpl: EditorApiImpl) =
    suspendCancellableCoroutine<List<Pair<String, ByteBuffer>>> {
        requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation = it, asyncCallback = asyncCallback)
        nativeAPI.apply {
            cloneBuffers(
                editorApiId = editorApiImpl.ubqId,
                callback = callback,
            )
        }
        engine.markIdleNot()

        // On cancellation, the native callback is freed by its handle unless the engine has
        // stopped or this API's ubqId no longer matches the captured one.
        it.invokeOnCancellation(
            DefaultUriResolverCancellation(api = this, handle = callback.handle, ubqId = engine.ubqId),
        )
    }
