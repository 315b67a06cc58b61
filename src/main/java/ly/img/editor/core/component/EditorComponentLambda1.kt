package ly.img.editor.core.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable

/**
 * Shows [content] with the given [enter] and [exit] transitions while [visible] is true.
 *
 * @param visible A boolean indicating the visibility state of the content.
 * @param enter The enter transition used when the content becomes visible.
 * @param exit The exit transition used when the content becomes invisible.
 * @param content The composable content wrapped in an [AnimatedVisibilityScope].
 */
@Composable
fun EditorComponentLambda1(
    visible: Boolean,
    enter: EnterTransition,
    exit: ExitTransition,
    content: @Composable (AnimatedVisibilityScope.() -> Unit),
) {
    // When visible turns false, content stays composed until the exit transition ends, then leaves
    // composition, so its remembered state restarts on the next show.
    AnimatedVisibility(
        visible = visible,
        enter = enter,
        exit = exit,
        content = content,
    )
}
