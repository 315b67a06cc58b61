/*
 * Suspends until the native block layer returns the ids of blocks with a given blur type and
 * resumes with that list as is; cancelling frees the native callback only while the engine still
 * runs with a matching id.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.BlurType
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.findByTypeSync(type: BlurType): List<Int> =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation) { it }
        (nativeAPI as BlockNativeApi).findByType(ubqId, type.key, callback)
        engine.markIdleNot()
        // Read once here so the cancellation handler can still release this call's callback later.
        val callbackHandle = callback.handle
        val callbackUbqId = engine.ubqId
        continuation.invokeOnCancellation {
            // Only release the native callback if the engine instance that issued it is still alive.
            if (engine.isEngineRunning && callbackUbqId == ubqId) {
                engine.coreNativeApi.releaseCallback(callbackUbqId, callbackHandle)
            }
        }
    }
