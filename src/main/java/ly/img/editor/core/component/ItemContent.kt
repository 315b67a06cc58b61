package ly.img.editor.core.component

import androidx.compose.runtime.Composable

/**
 * Get the content of an [InspectorBar.Item], rendered as an [EditorComponent].
 */
@PublishedApi
internal val itemContent: (InspectorBar.Item<*>) -> (@Composable () -> Unit) =
    { item -> { EditorComponent(item as EditorComponent<*>) } }
