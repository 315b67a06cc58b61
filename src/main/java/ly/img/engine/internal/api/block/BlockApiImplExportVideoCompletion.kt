/*
 * Sets the shared flag to true on completion, whether or not an error is passed.
 */
package ly.img.engine.internal.api.block

import kotlin.jvm.internal.Ref

internal class BlockApiImplExportVideoCompletion(
    private val completed: Ref.BooleanRef,
) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        completed.element = true
    }
}
