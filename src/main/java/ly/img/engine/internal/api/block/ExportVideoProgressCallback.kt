package ly.img.engine.internal.api.block

import kotlin.jvm.internal.Ref
import ly.img.engine.ExportVideoProgress

/**
 * The completed flag is shared by reference and read at each call, so a report posted before
 * completion but run afterwards is dropped.
 */
internal class ExportVideoProgressCallback(
    private val completed: Ref.BooleanRef,
    private val progressCallback: (ExportVideoProgress) -> Unit,
    private val progress: ExportVideoProgress,
) {
    // Progress is only reported while the export has not completed yet.
    operator fun invoke() {
        if (!completed.element) {
            progressCallback(progress)
        }
    }
}
