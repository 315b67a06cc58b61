package ly.img.engine.internal.android

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

internal object JniError {
  /**
   * One LingeringError per thread, so guards running on different threads never overwrite each
   * other's stored error.
   */
  val lingeringErrors = ConcurrentHashMap<Thread, LingeringError>()

  class EngineError(message: String, throwable: Throwable? = null) : Exception(message, throwable)

  class LingeringError(
    private var lingeringErrorMessage: String? = null,
    private var lingeringErrorException: Exception? = null
  ) {
    /**
     * Stores [message] and [exception] as the lingering error and creates an [EngineError].
     */
    fun LingeringError.EngineError(
      message: String,
      exception: Exception? = null
    ): EngineError {
      lingeringErrorMessage = message
      lingeringErrorException = exception
      return JniError.EngineError(message, exception)
    }

    /**
     * Stores an exception that was thrown while executing the engine code in a [guard]
     * and was not an [EngineError].
     */
    fun uncatchedError(exception: Exception) {
      lingeringErrorMessage = "UncatchedJniException"
      lingeringErrorException = exception
    }

    /**
     * Stores [message] as the lingering error without throwing.
     */
    fun LingeringError.raiseEngineError(message: String) {
      lingeringErrorMessage = message
    }

    // With an exception the result joins both parts, e.g. "UncatchedJniException: boom". Without
    // one it is the bare message, or null when nothing was stored.
    val lingeringError: String?
      get() = lingeringErrorException?.let {
        "$lingeringErrorMessage: ${it.message ?: it.toString()}"
      } ?: lingeringErrorMessage

    fun clear() {
      lingeringErrorMessage = null
      lingeringErrorException = null
    }
  }

  /**
   * Catches errors thrown in [block] and saves them for later retrieval.
   *
   * The returned value is null if no lingering error was found.
   *
   * @param logErrors When provided, errors are logged under this tag.
   * @param block block of code where errors will be guarded
   */
  inline fun guard(
    logErrors: String? = null,
    block: LingeringError.() -> Unit
  ): String? {
    val currentThread = Thread.currentThread()

    // Make sure guard can be used multiple times on the same thread
    val lingeringError = lingeringErrors.getOrPut(currentThread) {
      LingeringError()
    }

    // Reset so an error left by an earlier guard on this thread is not reported again.
    lingeringError.clear()

    try {
      lingeringError.block()
    } catch (error: EngineError) {
      // the lingering error was already stored when the EngineError was created
    } catch (exception: Exception) {
      lingeringError.uncatchedError(exception)
    }

    // Logging happens only when an error was stored and a tag was given.
    return lingeringError.lingeringError?.also { error ->
      logErrors?.let {
        Log.e(it, error)
      }
    }
  }
}
