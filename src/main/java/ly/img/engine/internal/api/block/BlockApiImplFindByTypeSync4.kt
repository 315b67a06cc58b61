/*
 * Suspends until the native block layer returns the ids of blocks with a given effect type and
 * resumes with them unchanged; if cancelled, it releases the native callback only while the engine
 * still runs under the same id.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.EffectType
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.findByTypeSync(type: EffectType): List<Int> =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation) { it }
        (nativeAPI as BlockNativeApi).findByType(ubqId, type.key, callback)
        engine.markIdleNot()
        val callbackHandle = callback.handle
        // Captured when the call is issued, so the cancellation check compares against this call's
        // engine id.
        val callbackUbqId = engine.ubqId
        continuation.invokeOnCancellation {
            // Only release the native callback if the engine instance that issued it is still alive.
            if (engine.isEngineRunning && callbackUbqId == ubqId) {
                engine.coreNativeApi.releaseCallback(callbackUbqId, callbackHandle)
            }
        }
    }
