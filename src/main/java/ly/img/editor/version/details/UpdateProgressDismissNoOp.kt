/*
 * Shared dismiss action that does nothing when invoked.
 */
package ly.img.editor.version.details

internal object UpdateProgressDismissNoOp : Function0<Unit> {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
