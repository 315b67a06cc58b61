package ly.img.editor.core.component

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Default enter transition for components.
 * This transition slides the component in vertically from the bottom.
 */
internal val defaultEnterTransition: @Composable InspectorBar.Scope.() -> EnterTransition = {
    run {
        // Without keys, remember builds the transition once and reuses it on recomposition; 400
        // ms, no delay.
        remember {
            // Offset lambda returns full height, so the component starts exactly one height below
            // its slot.
            slideInVertically(
                tween(400, 0, CubicBezierEasing(0.05f, 0.7f, 0.1f, 1f)),
            ) { it }
        }
    }
}
