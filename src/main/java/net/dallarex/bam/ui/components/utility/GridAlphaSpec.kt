package net.dallarex.bam.ui.components.utility

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

// animation spec for the grid alpha transition
val GridAlphaSpec: @Composable
    /**
     * Every segment of the alpha transition uses the same 500 ms tween, whatever states it goes
     * between.
     */
    Transition.Segment<Animatable<Float, AnimationVector1D>>.() -> FiniteAnimationSpec<Float>
 = {
    tween(500) // set the duration of the transition
}
