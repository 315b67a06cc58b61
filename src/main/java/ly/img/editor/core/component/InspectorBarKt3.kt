package ly.img.editor.core.component

import androidx.compose.runtime.Composable

/**
 * Same pass-through as InspectorBarKt2: the content runs once and is not wrapped.
 */
internal object InspectorBarKt3 {
    /**
     * Default decoration: draws the content as is.
     */
    @Composable
    public operator fun InspectorBar.ButtonScope.invoke(content: @Composable () -> Unit) {
        content()
    }
}
