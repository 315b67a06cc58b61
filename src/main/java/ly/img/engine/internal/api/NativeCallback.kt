package ly.img.engine.internal.api

/**
 * The callback through which the native engine answers a call: [onSuccess] with the result (its
 * return value goes back to the engine), [onError] with the engine's message.
 */
interface NativeCallback<T, R> {
    fun onSuccess(t: T): R

    fun onError(message: String)
}
