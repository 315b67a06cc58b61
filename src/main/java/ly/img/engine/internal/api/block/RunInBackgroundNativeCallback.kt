package ly.img.engine.internal.api.block

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import ly.img.engine.Engine

/**
 * Error path for a background run. It first hands a new RunInBackgroundTask to the background
 * engine, then resumes the waiting coroutine with the exception, so the task is passed on before
 * the caller sees the failure.
 */
internal class RunInBackgroundNativeCallback<T>(private val bgEngine: Engine, private val continuation: CancellableContinuation<T>) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        bgEngine.run(RunInBackgroundTask(bgEngine))
        continuation.resumeWithException(e)
    }
}
