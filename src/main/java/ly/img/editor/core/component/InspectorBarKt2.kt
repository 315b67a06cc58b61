package ly.img.editor.core.component

import androidx.compose.runtime.Composable

/**
 * Works on ButtonScope rather than ItemScope. It needs this object in scope to be called.
 */
internal object InspectorBarKt2 {
    /**
     * Default decoration: draws the content as is.
     */
    @Composable
    public operator fun InspectorBar.ButtonScope.invoke(content: @Composable () -> Unit) {
        content()
    }
}
