package ly.img.engine.internal.api

import android.util.Log
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import ly.img.engine.Engine
import ly.img.engine.EngineException

/**
 * @param nativeAPI is the internal [NativeAPI].
 *
 * This class is the base implementation of an API class.
 * It provides the low level method to communicate with the [CoreNativeAPI] as well as getting and
 * releasing callbacks.
 * The [Engine] will enforce that every API run on the engine coroutine dispatcher.
 */
abstract class BaseApi<NativeAPI> internal constructor(
    @PublishedApi internal val engine: Engine,
    @JvmField val nativeAPI: NativeAPI,
) {
    /**
     * The api's ubqueue id.
     */
    @PublishedApi
    internal val ubqId: Int
        get() = engine.ubqId

    /**
     * The success callback of calls whose result reaches the caller through a continuation.
     */
    val asyncCallback: (Any?) -> Unit
        get() = ly.img.engine.internal.api.BaseApiAsyncCallback

    /**
     * Maps a native result into what the caller gets.
     */
    fun <T, R> mapResult(result: T, transform: (T) -> R): R = transform(result)

    /**
     * This [Map] holds for each [CallbackCategory] the native callback id.
     */
    private val callbackMapping = HashMap<CallbackCategory, Int>()

    /**
     * Execute the [nativeRunnable] block synchronously.
     * The result will be returned in a [NativeCallback] of type [T].
     */
    @Throws(InterruptedException::class)
    fun <T> sync(nativeRunnable: NativeAPI.(NativeCallback<T, Unit>) -> Unit): T {
        if (DEBUG_SYNC_API_CALL) logApiCall()
        // runBlocking blocks the caller until the native callback resumes async. markIdleNot then
        // runs after the result has arrived.
        return runBlocking {
            async(nativeRunnable)
        }.also {
            engine.markIdleNot()
        }
    }

    /**
     * This method is similar to [sync] and executes the given [nativeRunnable] block asynchronously via
     * a built-in coroutine. The native callback will resume the coroutine once the native call has finished.
     *
     * The [NativeCallbackImpl] will resume the coroutine with the result, or with an [EngineException] on error.
     */
    internal suspend inline fun <T> async(crossinline nativeRunnable: NativeAPI.(NativeCallback<T, Unit>) -> Unit): T {
        return suspendCancellableCoroutine { continuation ->
            requireValidEngine()
            val nativeCallback = NativeCallbackImpl<T, Unit>(
                continuation = continuation,
                callback = {}
            )
            nativeRunnable(nativeAPI, nativeCallback)
            engine.markIdleNot()
            // Handle and ubqId are read after nativeRunnable has run, because the cancellation
            // handler runs later and must use these values.
            val handle = nativeCallback.handle
            val ubqId = engine.ubqId
            continuation.invokeOnCancellation {
                // The engine may have been stopped and started again before cancellation, so the
                // handle is released only while the engine runs and its ubqId still matches the
                // one captured when the call was made.
                if (engine.isEngineRunning && ubqId == this@BaseApi.ubqId) {
                    engine.coreNativeApi.releaseCallback(ubqId, handle)
                }
            }
        }
    }

    /**
     * This method is similar to [callback], but returns a [Flow] that emits every value delivered
     * by the native callback. The native subscription is released once the flow is closed.
     */
    fun <T> stream(nativeRunnable: NativeAPI.(NativeCallback<T, Unit>) -> Int): Flow<T> {
        return callbackFlow {
            requireValidEngine()
            val nativeCallback =
                NativeCallbackImpl<T, Unit>(producerScope = this, callback = {})
            // This variant releases the Int id returned by nativeRunnable as a subscription, while
            // the other stream releases the callback handle.
            val id = nativeRunnable(nativeAPI, nativeCallback)
            engine.markIdleNot()
            val ubqId = engine.ubqId

            awaitClose {
                if (engine.isEngineRunning && ubqId == this@BaseApi.ubqId) {
                    engine.coreNativeApi.releaseSubscription(ubqId, id)
                }
            }
        }
    }

    /**
     * Register a [nativeRunnable] block with a given [function] which is called whenever the backend
     * state changes. This function is then being called with the changed data of type [T].
     *
     * If the [function] is not null, the [nativeRunnable] block will be called with a [NativeCallback]
     * wrapping this function. Otherwise, the [nativeRunnable] block will be called with null.
     */
    fun <T, R> callback(
        category: CallbackCategory,
        function: ((T) -> R)? = null,
        nativeRunnable: NativeAPI.(NativeCallback<T, R>?) -> Unit,
    ) {
        requireValidEngine()
        // Registering again for a category releases the earlier native callback first, so each
        // category holds at most one handle.
        val previousCallback = callbackMapping.remove(category)
        if (previousCallback != null) {
            engine.coreNativeApi.releaseCallback(ubqId, previousCallback)
        }
        val nativeCallback: NativeCallbackImpl<T, R>? = if (function == null) {
            null
        } else {
            NativeCallbackImpl(callback = function)
        }

        nativeRunnable(nativeAPI, nativeCallback)
        // A null function only unregisters, so no handle is stored for the category.
        if (nativeCallback == null) {
            return
        }
        callbackMapping[category] = nativeCallback.handle
    }

    /**
     * Similar to [callback], this function registers a new [Flow] in the native backend.
     * Whenever a change of type [T] in the backend occurs, this [Flow] is notified and
     * can observe the changes.
     */
    fun <T> stream(
        onCancel: (NativeAPI) -> Unit,
        nativeRunnable: NativeAPI.(NativeCallback<T, Unit>) -> Unit,
    ): Flow<T> {
        return callbackFlow {
            requireValidEngine()
            val nativeCallback =
                NativeCallbackImpl<T, Unit>(producerScope = this, callback = {})
            nativeRunnable(nativeAPI, nativeCallback)
            engine.markIdleNot()
            val ubqId = engine.ubqId

            awaitClose {
                if (engine.isEngineRunning && ubqId == this@BaseApi.ubqId) {
                    // onCancel runs before the callback handle is released, and only under the
                    // same running-engine and ubqId check.
                    onCancel(nativeAPI)
                    engine.coreNativeApi.releaseCallback(ubqId, nativeCallback.handle)
                }
            }
        }
    }

    /**
     * The cancellation handler of an async call: releases the native callback [id] while the engine
     * that was given it still runs.
     */
    fun asyncCancel(id: Int): (Throwable?) -> Unit {
        val ubqId = engine.ubqId
        return {
            if (engine.isEngineRunning && ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, id)
            }
        }
    }

    /**
     * Releases and clears all subscribed callbacks of this api.
     *
     * Override this method if you need to release subscribed callbacks or [Flow].
     */
    open fun release() {
        // map is used only for its side effect. Every stored handle is released before the mapping
        // is cleared.
        callbackMapping.map {
            engine.coreNativeApi.releaseCallback(
                ubqId,
                it.value
            )
        }
        callbackMapping.clear()
    }

    /**
     * Whether this api can be communicated via the [Engine]. This requires the execution
     * in the engine coroutine dispatcher, as well as the existence of the native backend.
     */
    @PublishedApi
    internal fun requireValidEngine() {
        engine.requireEngineThread()
        // require throws IllegalArgumentException when called before start or after stop. The
        // thread check runs first.
        require(engine.isEngineRunning) { "Api invocations must happen after the Engine.start() and before Engine.stop()." }
    }

    /**
     * This [NativeCallbackImpl] is intended to resume the given suspend coroutine with a result from the
     * native runnable block. If the native call does not succeed, the coroutine is resumed with an
     * [EngineException]; without a coroutine the producer scope is closed or [onError] is called instead.
     */
    class NativeCallbackImpl<T, R>(
        private val continuation: Continuation<T>? = null,
        private val producerScope: ProducerScope<T>? = null,
        private val onError: ((Exception) -> Unit)? = null,
        private val callback: (T) -> R,
    ) : NativeCallback<T, R> {
        var handle = 0

        override fun onSuccess(t: T): R {
            // resume returns Unit, which is never null, so safeOffer runs only when there is no
            // continuation; callback runs in every case and its result is returned.
            continuation?.resume(t) ?: safeOffer(t)
            return callback(t)
        }

        private fun safeOffer(t: T) {
            if (producerScope == null) {
                return
            }
            // A channel that is already closed is skipped. The result of trySend is not checked,
            // so a value that cannot be sent is dropped.
            if (!producerScope.isClosedForSend) {
                try {
                    producerScope.trySend(t)
                } catch (_: CancellationException) {
                    // Was Cancelled in the meantime
                } catch (_: ClosedSendChannelException) {
                    // Was closed in the meantime
                }
            }
        }

        override fun onError(message: String) {
            val exception = EngineException(message)
            // Each step of this chain returns a non-null value, so only the first target present
            // gets the error. With no continuation, producer scope or onError, the error is
            // ignored.
            continuation?.resumeWithException(exception) ?: producerScope?.close(exception)
                ?: onError?.invoke(exception) ?: return
        }

    }

    companion object {
        /**
         * The form of [NativeCallbackImpl] that also names the native and the mapped type; the
         * continuation gets the last.
         */
        fun <N, M, T> NativeCallbackImpl(continuation: Continuation<T>, apiType: (T) -> Any?): NativeCallbackImpl<T, Unit> =
            NativeCallbackImpl(continuation = continuation, callback = apiType)

        private const val DEBUG_SYNC_API_CALL = false

        val BaseApiAsyncCallback: (Any?) -> Unit = ly.img.engine.internal.api.BaseApiAsyncCallback
        private const val DEBUG_SYNC_API_FILTER_LOOPS = true
        private const val DEBUG_SYNC_API_LOG_COMPLETE_STACK = false

        /**
         * Create a new [NativeCallbackImpl] with the given success callback [onSuccess] and the error
         * callback [onError].
         */
        fun <T, R> getCallback(
            onError: ((Exception) -> Unit)? = null,
            onSuccess: (T) -> R,
        ): NativeCallback<T, R> = NativeCallbackImpl<T, R>(onError = onError, callback = onSuccess)

        /**
         * Creates a [NativeCallbackImpl] that resumes the given continuation or sends to the given
         * producer scope, and runs the given success callback on the way. The helper files give
         * the continuation, the scope and the success callback several names; each call gives at
         * most one of each.
         */
        fun <T> NativeCallbackImpl(
            continuation: Continuation<T>? = null,
            producerScope: ProducerScope<T>? = null,
            onError: ((Exception) -> Unit)? = null,
            callback: ((T) -> Any?)? = null,
            cont: Continuation<T>? = null,
            promise: Continuation<T>? = null,
            pingable: Continuation<T>? = null,
            continuationValue: Continuation<T>? = null,
            stream: ProducerScope<T>? = null,
            streamProducerScope: ProducerScope<T>? = null,
            channelApi: ProducerScope<T>? = null,
            scope: ProducerScope<T>? = null,
            asyncCallback: ((T) -> Any?)? = null,
            transform: ((T) -> Any?)? = null,
            onResult: ((T) -> Any?)? = null,
            onSuccess: ((T) -> Any?)? = null,
            mapper: ((T) -> Any?)? = null,
            map: ((T) -> Any?)? = null,
            mapResult: ((T) -> Any?)? = null,
            resultMapper: ((T) -> Any?)? = null,
            converter: ((T) -> Any?)? = null,
            after: ((T) -> Any?)? = null,
            execute: ((T) -> Any?)? = null,
            executor: ((T) -> Any?)? = null,
            callbackType: ((T) -> Any?)? = null,
            workerCallback: ((T) -> Any?)? = null,
            onNativeResult: ((T) -> Any?)? = null,
            finalBlock: ((T) -> Any?)? = null,
            onSuccessCallback: ((T) -> Any?)? = null,
            onSuccessSync: ((T) -> Any?)? = null,
            onSuccessInt: ((T) -> Any?)? = null,
            bridgeCallback: ((T) -> Any?)? = null,
            deferred: ((T) -> Any?)? = null,
            jsonParser: ((T) -> Any?)? = null,
            apiCallback: ((T) -> Any?)? = null,
            nativeCallback: ((T) -> Any?)? = null,
            blockingCallback: ((T) -> Any?)? = null,
        ): NativeCallbackImpl<T, Unit> {
            val onSuccessCallback = callback ?: asyncCallback ?: transform ?: onResult ?: onSuccess ?: mapper ?: map
                ?: mapResult ?: resultMapper ?: converter ?: after ?: execute ?: executor ?: callbackType
                ?: workerCallback ?: onNativeResult ?: finalBlock ?: onSuccessCallback ?: onSuccessSync ?: onSuccessInt
                ?: bridgeCallback ?: deferred ?: jsonParser ?: apiCallback ?: nativeCallback ?: blockingCallback
            return NativeCallbackImpl<T, Unit>(
                continuation = continuation ?: cont ?: promise ?: pingable ?: continuationValue,
                producerScope = producerScope ?: stream ?: streamProducerScope ?: channelApi ?: scope,
                onError = onError,
            ) { t -> onSuccessCallback?.invoke(t); Unit }
        }

        /**
         * A little helper function to describe the stack frame at the given [offset].
         *
         * The result will be in the format of "<class>.<method> Line:<linenumber>".
         */
        private inline fun calle(offset: Int = 1): String {
            val stackTrace = Thread.currentThread().stackTrace
            // The fixed 1 + 3 skips the frames of the stack walk and these helpers. With offset 1,
            // index 5 is read, which needs at least 6 frames.
            val element =
                if (stackTrace.size > (1 + offset + 3)) stackTrace[1 + offset + 3] else null
            return if (element == null) {
                "[Unknown]"
            } else {
                element.className + "." + element.methodName + " Line:" + element.lineNumber
            }
        }

        /**
         * Helper function to dump all stack traces.
         */
        private inline fun stackAll(): String {
            val builder = StringBuilder()
            var step = 1
            while (true) {
                val line = calle(step)
                // calle returns "[Unknown]" once the index passes the end of the stack, so this
                // loop stops at the first missing frame.
                if (line == "[Unknown]") break
                builder.append(line).append('\n')
                step += 1
            }
            return builder.toString()
        }

        /**
         * Write on the logcat when a Api method is called.
         */
        private fun logApiCall(offset: Int = 1, logStack: Boolean = false): Int =
            Log.i("EngineAPI_call", if (logStack) stackAll() else calle(offset))
    }
}
