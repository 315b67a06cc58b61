package ly.img.engine.internal.api.block

import ly.img.engine.Engine

/**
 * Cancellation handler that ignores the cause and always runs a new RunInBackgroundTask on the
 * background engine it was given.
 */
internal class RunInBackgroundCancellation(private val bgEngine: Engine) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        bgEngine.run(RunInBackgroundTask(bgEngine))
    }
}
