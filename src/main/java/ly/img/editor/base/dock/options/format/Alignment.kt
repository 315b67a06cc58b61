/*
 * Defines the horizontal and vertical text alignments as two enums that share TextAlignmentOption,
 * so one AlignmentButton can render either kind. Each entry carries the string the engine stores,
 * a label resource and an icon. Each enum's get turns a stored string back into an entry and falls
 * back to a default when nothing matches.
 */
package ly.img.editor.base.dock.options.format

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatAlignCenter
import androidx.compose.material.icons.filled.FormatAlignLeft
import androidx.compose.material.icons.filled.FormatAlignRight
import androidx.compose.material.icons.filled.VerticalAlignBottom
import androidx.compose.material.icons.filled.VerticalAlignCenter
import androidx.compose.material.icons.filled.VerticalAlignTop
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import ly.img.editor.base.R
import ly.img.editor.base.components.ToggleIconButton

/**
 * An alignment of text in its frame: the value the engine keeps, its label and its icon.
 */
interface TextAlignmentOption {
    /**
     * This is the exact string compared with the engine's alignment property, and get matches it
     * case-sensitively.
     */
    val value: String

    @get:StringRes
    val textRes: Int
    val icon: ImageVector
}

enum class HorizontalAlignment(
    override val value: String,
    override val textRes: Int,
    override val icon: ImageVector,
) : TextAlignmentOption {
    /**
     * Center also exists in VerticalAlignment with the same string and label, but the two are
     * distinct entries, so comparing one with the other is never equal.
     */
    Left("Left", R.string.ly_img_editor_align_left, Icons.Filled.FormatAlignLeft),
    Center("Center", R.string.ly_img_editor_align_center, Icons.Filled.FormatAlignCenter),
    Right("Right", R.string.ly_img_editor_align_right, Icons.Filled.FormatAlignRight),
    /**
     * The semicolon closes the entry list so that the companion object can follow.
     */
    ;

    companion object {
        /**
         * Any string other than "Left", "Center" or "Right" gives Left, for example "Justify" or
         * "left" in lower case.
         */
        fun get(value: String): HorizontalAlignment = entries.firstOrNull { it.value == value } ?: Left
    }
}

enum class VerticalAlignment(
    override val value: String,
    override val textRes: Int,
    override val icon: ImageVector,
) : TextAlignmentOption {
    Top("Top", R.string.ly_img_editor_align_top, Icons.Filled.VerticalAlignTop),
    Center("Center", R.string.ly_img_editor_align_center, Icons.Filled.VerticalAlignCenter),
    Bottom("Bottom", R.string.ly_img_editor_align_bottom, Icons.Filled.VerticalAlignBottom),
    ;

    companion object {
        /**
         * Any string other than "Top", "Center" or "Bottom" falls back to Top.
         */
        fun get(value: String): VerticalAlignment = entries.firstOrNull { it.value == value } ?: Top
    }
}

/**
 * A button that aligns the text as [alignment], marked while it is the [selected] one.
 */
@Composable
fun AlignmentButton(
    alignment: TextAlignmentOption,
    selected: TextAlignmentOption,
    onClick: (TextAlignmentOption) -> Unit,
) {
    // Both values are enum entries, so this equality is true only for the same entry of the same
    // enum.
    ToggleIconButton(selected = alignment == selected, onClick = { onClick(alignment) }) {
        // The label doubles as the icon's content description, because the button shows no text.
        Icon(alignment.icon, contentDescription = stringResource(alignment.textRes))
    }
}
