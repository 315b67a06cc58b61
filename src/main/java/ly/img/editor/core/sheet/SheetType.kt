/*
 * Defines the editor's bottom sheets as implementations of one interface, each carrying a
 * SheetStyle. Most variants use the default style. A few change only some fields. The two library
 * variants also carry the LibraryCategory to show, and Custom supplies its own composable content.
 */
package ly.img.editor.core.sheet

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import ly.img.editor.core.EditorScope
import ly.img.editor.core.component.data.Height
import ly.img.editor.core.library.LibraryCategory

/**
 * The sheets of the editor; the editors add sheets of their own. Subclasses are plain classes, so
 * two instances with equal styles are never equal.
 */
interface SheetType {
    /**
     * A style passed to any constructor replaces that variant's default completely rather than
     * merging with it.
     */
    val style: SheetStyle

    class FormatText(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    class Adjustments(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    class Blur(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    class Crop(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    class Filter(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    class Layer(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    class Reorder(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    class FillStroke(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    class Volume(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    /**
     * Sets a 204.dp minimum height where the default minimum is zero.
     */
    class Effect(
        override val style: SheetStyle = SheetStyle(
            minHeight = Height.Exactly(204.dp),
        ),
    ) : SheetType

    class Shape(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    /**
     * Can reach full height and starts half expanded; it does not float, so it moves the UI up.
     */
    class LibraryReplace(
        override val style: SheetStyle = SheetStyle(
            maxHeight = Height.Fraction(1f),
            isHalfExpandingEnabled = true,
            isHalfExpandedInitially = true,
        ),
        val libraryCategory: LibraryCategory,
    ) : SheetType

    /**
     * Floats above the editor and can reach full height, but does not start half expanded.
     */
    class LibraryAdd(
        override val style: SheetStyle = SheetStyle(
            isFloating = true,
            maxHeight = Height.Fraction(1f),
            isHalfExpandingEnabled = true,
        ),
        val libraryCategory: LibraryCategory,
    ) : SheetType

    class Animation(
        override val style: SheetStyle = SheetStyle(),
    ) : SheetType

    /**
     * Has no default style, so callers must always pass one.
     */
    class Custom(
        override val style: SheetStyle,
        val content: @Composable EditorScope.() -> Unit,
    ) : SheetType
}
