package ly.img.editor.core.component

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Default exit transition for components.
 * This transition slides the component out vertically to the bottom.
 */
internal val defaultExitTransition: @Composable InspectorBar.Scope.() -> ExitTransition = {
    run {
        // Without keys, remember builds the transition once and reuses it on recomposition; 150
        // ms, no delay.
        remember {
            // Target offset is full height, so the component ends one height below its slot.
            slideOutVertically(
                tween(150, 0, CubicBezierEasing(0.30f, 0f, 0.80f, 0.15f)),
            ) { it }
        }
    }
}
