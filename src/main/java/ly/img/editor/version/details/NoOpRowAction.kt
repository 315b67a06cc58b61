/*
 * Shared row action that does nothing when invoked.
 */
package ly.img.editor.version.details

internal object NoOpRowAction : Function0<Unit> {
    override fun invoke() {
    }
}
