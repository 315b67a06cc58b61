/*
 * Holds Modifier helpers: one applies a builder only when a flag holds, and one appends an
 * item-placement animation modifier.
 */
package ly.img.editor.core.ui.utils

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.IntOffset

/**
 * When predicate is false, the receiver comes back unchanged and the builder is never called.
 */
fun Modifier.ifTrue(predicate: Boolean, builder: Modifier.() -> Modifier): Modifier {
    return if (predicate) this.builder() else this
}

/**
 * The default is a medium-low stiffness spring whose IntOffset visibility threshold ends the
 * animation at pixel precision.
 */
fun Modifier.animateItemPlacement(
    animationSpec: FiniteAnimationSpec<IntOffset> = spring(
        stiffness = Spring.StiffnessMediumLow,
        visibilityThreshold = IntOffset.VisibilityThreshold
    )
): Modifier = this.then(
    AnimateItemPlacementModifier(
        animationSpec = animationSpec,
        debugInspectorInfo {
            // The name and spec show up when inspecting layouts.
            name = "animateItemPlacement"
            value = animationSpec
        }
    )
)
