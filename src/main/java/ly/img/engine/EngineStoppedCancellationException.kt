package ly.img.engine

import kotlinx.coroutines.CancellationException

/**
 * Cancels the jobs that still run for an engine when it stops.
 */
object EngineStoppedCancellationException : CancellationException("The engine was stopped.")
