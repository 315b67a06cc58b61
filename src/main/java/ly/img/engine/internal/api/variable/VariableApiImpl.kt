/*
 * Exposes the native engine's string variables as blocking Kotlin calls that list all keys, set,
 * get and remove values. Every method follows one pattern: inside runBlocking it suspends, checks
 * the engine, and passes a NativeCallbackImpl holding the continuation to the matching nativeAPI
 * call. It then waits until that continuation resumes. Cancellation releases the callback handle
 * through coreNativeApi, and engine.markIdleNot is called both after the native call is issued and
 * after the result is obtained.
 */
package ly.img.engine.internal.api.variable

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Engine
import ly.img.engine.VariableApi
import ly.img.engine.internal.api.BaseApi

internal class VariableApiImpl(engine: Engine) :
    BaseApi<VariableNativeApi>(engine, VariableNativeApi),
    VariableApi {
    override fun findAll(): List<String> {
        // runBlocking holds the calling thread until the continuation is resumed, so findAll
        // returns a plain list even though the native reply comes through a callback.
        val res: List<String> = runBlocking {
            suspendCancellableCoroutine { continuation ->
                requireValidEngine()
                // The identity transform hands the native value on unchanged as the list result.
                val callback = NativeCallbackImpl(continuation, transform = { it })
                nativeAPI.findAll(ubqId, callback)
                engine.markIdleNot()
                // The handle and engine id are copied into locals here so the cancellation handler
                // releases exactly this call's callback.
                val handle = callback.handle
                val engineUbqId = engine.ubqId
                // Release the pending native callback if the engine is still the same instance.
                continuation.invokeOnCancellation {
                    // If the engine has stopped, or its ubqId no longer equals the id captured
                    // when the call started, nothing is released.
                    if (engine.isEngineRunning && engineUbqId == ubqId) {
                        engine.coreNativeApi.releaseCallback(engineUbqId, handle)
                    }
                }
            }
        }
        engine.markIdleNot()
        return res
    }

    override fun set(
        key: String,
        value: String,
    ) {
        runBlocking {
            // Unit is given explicitly because set produces no value that the compiler could infer
            // a type from.
            suspendCancellableCoroutine<Unit> { continuation ->
                requireValidEngine()
                val callback = NativeCallbackImpl(continuation, transform = { it })
                nativeAPI.set(ubqId, key, value, callback)
                engine.markIdleNot()
                val handle = callback.handle
                val engineUbqId = engine.ubqId
                // Release the pending native callback if the engine is still the same instance.
                continuation.invokeOnCancellation {
                    if (engine.isEngineRunning && engineUbqId == ubqId) {
                        engine.coreNativeApi.releaseCallback(engineUbqId, handle)
                    }
                }
            }
        }
        engine.markIdleNot()
    }

    override fun get(key: String): String {
        // The resumed string is returned as is; callers get whatever the callback delivers for the
        // key.
        val res: String = runBlocking {
            suspendCancellableCoroutine { continuation ->
                requireValidEngine()
                val callback = NativeCallbackImpl(continuation, transform = { it })
                nativeAPI.get(ubqId, key, callback)
                engine.markIdleNot()
                val handle = callback.handle
                val engineUbqId = engine.ubqId
                // Release the pending native callback if the engine is still the same instance.
                continuation.invokeOnCancellation {
                    if (engine.isEngineRunning && engineUbqId == ubqId) {
                        engine.coreNativeApi.releaseCallback(engineUbqId, handle)
                    }
                }
            }
        }
        engine.markIdleNot()
        return res
    }

    override fun remove(key: String) {
        runBlocking {
            // Unit is given explicitly because remove produces no value that the compiler could
            // infer a type from.
            suspendCancellableCoroutine<Unit> { continuation ->
                requireValidEngine()
                val callback = NativeCallbackImpl(continuation, transform = { it })
                nativeAPI.remove(ubqId, key, callback)
                engine.markIdleNot()
                val handle = callback.handle
                val engineUbqId = engine.ubqId
                // Release the pending native callback if the engine is still the same instance.
                continuation.invokeOnCancellation {
                    if (engine.isEngineRunning && engineUbqId == ubqId) {
                        engine.coreNativeApi.releaseCallback(engineUbqId, handle)
                    }
                }
            }
        }
        // The engine is marked not idle again once the blocking wait has returned.
        engine.markIdleNot()
    }
}
