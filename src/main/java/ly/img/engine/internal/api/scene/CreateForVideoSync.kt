/*
 * Suspends the caller while native createForVideo runs, giving its continuation to a native
 * callback and releasing that callback's handle if the coroutine is cancelled first.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

/**
 * Runs the native `createForVideo` command for [SceneApiImpl] and suspends until its callback completes.
 */
internal suspend fun SceneApiImpl.createForVideoSync(api: BaseApi<*>): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = NativeCallbackImpl(continuation = continuation, execute = { it })
        (api.nativeAPI as SceneNativeApi).createForVideo(ubqId, callback)

        api.engine.markIdleNot()

        // Captures the engine ubqId now, so on cancellation the handle is released only if it
        // still matches the api's ubqId.
        continuation.invokeOnCancellation(ReleaseCreateForVideoCallback(api, api.engine.ubqId, callback.handle))
    }
