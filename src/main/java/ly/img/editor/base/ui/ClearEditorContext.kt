/*
 * No-argument callable that clears the wrapped editor context.
 */
package ly.img.editor.base.ui

import ly.img.editor.core.EditorContext
import ly.img.editor.core.ui.scope.EditorContextImpl

internal class ClearEditorContext(private val editorContext: EditorContext) : () -> Unit {
    /**
     * The cast throws ClassCastException for any other EditorContext implementation.
     */
    override fun invoke() {
        (editorContext as EditorContextImpl).clear()
    }
}
