/*
 * Wraps onClearProgress as a no-argument action that only forwards the call.
 */
package ly.img.editor.version.details

internal class ClearProgressAction(
    private val onClearProgress: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onClearProgress()
    }
}
