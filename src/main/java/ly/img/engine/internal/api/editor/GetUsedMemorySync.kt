/*
 * Suspends the caller until the native editor answers a used-memory query, then resumes with the
 * reported value cast to Long.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.getUsedMemorySync(impl: EditorApiImpl): Long {
    return suspendCancellableCoroutine {
        requireValidEngine()
        val cb = BaseApi.NativeCallbackImpl(cont = it, callback = { it as Long })
        (nativeAPI as EditorNativeApi).getUsedMemory(impl.ubqId, cb)
        engine.markIdleNot()
        // If the coroutine is cancelled before the answer arrives, the pending native callback is
        // released by its handle.
        it.invokeOnCancellation(GetUsedMemorySyncCancel(this, engine.ubqId, cb.handle))
    }
}
