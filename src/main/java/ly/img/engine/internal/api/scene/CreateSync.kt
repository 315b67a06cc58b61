/*
 * Suspends the caller while native create builds a scene with the given layout, passed as its enum
 * ordinal, and releases the callback's handle if the coroutine is cancelled before completion.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.SceneLayout
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

/**
 * Runs the native `create` command for [SceneApiImpl] and suspends until its callback completes.
 */
internal suspend fun SceneApiImpl.createSync(api: BaseApi<*>, sceneLayout: SceneLayout): Int =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = NativeCallbackImpl(continuation = continuation, execute = { it })
        (api.nativeAPI as SceneNativeApi).create(ubqId, sceneLayout.ordinal, callback)

        api.engine.markIdleNot()

        // The release is skipped if the engine has stopped or its captured ubqId no longer matches
        // the api's.
        continuation.invokeOnCancellation(ReleaseCreateCallback(api, api.engine.ubqId, callback.handle))
    }
