package ly.img.editor.base.components

import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ly.img.editor.base.R
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.UiDefaults
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.check

/**
 * A card displayed while text is being edited.
 *
 * The card rises above the keyboard via [imePadding] and shows only a [SheetHeader]
 * whose check icon invokes [onClose].
 */
@Composable
fun EditingTextCard(
    modifier: Modifier,
    onClose: () -> Unit,
) {
    // The keyboard inset is chained onto the caller's modifier rather than replacing it, so caller
    // layout still applies and the header stays visible above the keyboard.
    Surface(
        modifier = modifier.imePadding(),
        shape = UiDefaults.cornerLargeTop,
    ) {
        // The header is the only content; its check icon is the close action, so confirming the
        // edit and closing both go through onClose.
        SheetHeader(
            title = stringResource(R.string.ly_img_editor_editing_text),
            onClose = onClose,
            closeIcon = IconPack.check,
        )
    }
}
