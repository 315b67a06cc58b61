package ly.img.engine.internal.api.block

import ly.img.engine.Engine

/**
 * Stops the background engine once its work is over or cancelled.
 */
internal class RunInBackgroundTask(private val bgEngine: Engine) : suspend () -> Unit {
    override suspend fun invoke() {
        bgEngine.stop()
    }
}
