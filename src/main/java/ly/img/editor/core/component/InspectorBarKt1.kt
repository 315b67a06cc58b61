package ly.img.editor.core.component

import androidx.compose.runtime.Composable

/**
 * This is a member extension, so callers must bring InspectorBarKt1 into scope, for example with
 * with(), to call it.
 */
internal object InspectorBarKt1 {
    /**
     * Default decoration: draws the content as is.
     */
    @Composable
    public operator fun InspectorBar.ItemScope.invoke(content: @Composable () -> Unit) {
        content()
    }
}
