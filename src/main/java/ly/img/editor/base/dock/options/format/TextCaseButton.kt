package ly.img.editor.base.dock.options.format

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import ly.img.editor.base.R
import ly.img.editor.base.components.ToggleIconButton
import ly.img.engine.TextCase

/**
 * A button that sets the letter case of the text to [case], marked while it is the [selected] one. It
 * shows a sample in that case.
 */
@Composable
fun TextCaseButton(
    case: TextCase,
    selected: TextCase,
    onClick: (TextCase) -> Unit,
) {
    val (sample, label) = when (case) {
        TextCase.NORMAL -> "–" to R.string.ly_img_editor_letter_casing_none
        TextCase.UPPER_CASE -> "AG" to R.string.ly_img_editor_letter_casing_uppercase
        TextCase.LOWER_CASE -> "ag" to R.string.ly_img_editor_letter_casing_lowercase
        TextCase.TITLE_CASE -> "Ag" to R.string.ly_img_editor_letter_casing_capitalize
    }
    val description = stringResource(label)
    ToggleIconButton(
        selected = case == selected,
        onClick = { onClick(case) },
        modifier = Modifier.semantics { contentDescription = description },
    ) {
        Text(sample)
    }
}
