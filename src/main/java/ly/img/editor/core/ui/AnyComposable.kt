package ly.img.editor.core.ui

import androidx.compose.runtime.Composable

/**
 * Content that the editor shows on request, for example over its sheet.
 */
abstract class AnyComposable {
    @Composable
    abstract fun ComposableContent()
}
