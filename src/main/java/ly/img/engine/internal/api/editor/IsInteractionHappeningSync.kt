/*
 * Suspends the caller until the native editor reports whether an interaction is happening, then
 * resumes with that answer cast to Boolean.
 */
package ly.img.engine.internal.api.editor

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.isInteractionHappeningSync(impl: EditorApiImpl): Boolean {
    return suspendCancellableCoroutine {
        requireValidEngine()
        val cb = BaseApi.NativeCallbackImpl(cont = it, callback = { it as Boolean })
        (nativeAPI as EditorNativeApi).isInteractionHappening(impl.ubqId, cb)
        engine.markIdleNot()
        // If the coroutine is cancelled before the answer arrives, the pending callback handle is
        // released so the native side drops it.
        it.invokeOnCancellation(IsInteractionHappeningSyncCancel(this, engine.ubqId, cb.handle))
    }
}
