package ly.img.editor.core.component

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Default enter transition for the items row.
 * This transition slides the row in horizontally, starting at a third of its width.
 */
internal val defaultItemsRowEnterTransition: @Composable InspectorBar.Scope.() -> EnterTransition = {
    remember {
        // Kept across recompositions; offset it / 3 means a 300 px row starts 100 px right.
        slideInHorizontally(
            tween(400, 0, CubicBezierEasing(0.05f, 0.7f, 0.1f, 1f)),
        ) { it / 3 }
    }
}
