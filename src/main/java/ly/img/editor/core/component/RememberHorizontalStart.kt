package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable

/**
 * Default horizontal start for components.
 */
@PublishedApi
internal val RememberHorizontalStart: @Composable (InspectorBar.Scope.() -> Arrangement.Horizontal) = { Arrangement.Start }
