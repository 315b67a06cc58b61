package ly.img.editor.base.components

import androidx.compose.material3.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * An icon button that shows whether it is [selected]; a tap calls [onClick].
 */
@Composable
fun ToggleIconButton(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    IconToggleButton(
        checked = selected,
        onCheckedChange = { onClick() },
        modifier = modifier,
        enabled = enabled,
        content = content,
    )
}
