/*
 * Builds the root-bar buttons from the engine's current state. If the engine is not running or
 * there is no pinned block, the list is empty. Page 0 yields a single colors button whose icon
 * shows the page selection colors. Every other page yields font, size and color buttons whose
 * icons reflect the pinned block's current size and fill.
 */
@file:JvmName("RootBarItemDataKt")

package ly.img.editor.postcard.rootbar

import androidx.compose.ui.graphics.Color
import ly.img.editor.base.engine.getFillColor
import ly.img.editor.base.engine.toComposeColor
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.Typeface
import ly.img.editor.postcard.R
import ly.img.editor.postcard.bottomsheet.PostcardSheetType
import ly.img.editor.postcard.bottomsheet.size.MessageSize
import ly.img.editor.postcard.util.SelectionColors
import ly.img.editor.postcard.util.getPinnedBlock
import ly.img.engine.Engine
import ly.img.editor.base.R as Rb

fun rootBarItems(
    engine: Engine,
    pageIndex: Int,
    pageSelectionColors: SelectionColors?,
): List<RootBarItemData> =
    when (engine.isEngineRunning) {
        true -> {
            // The pinned block feeds the size and fill icons; a null block falls through to the
            // trailing elvis and gives an empty list.
            getPinnedBlock(engine)?.let { messageBlock ->
                if (pageIndex == 0) {
                    // Null selection colors mean page 0 shows no buttons at all.
                    if (pageSelectionColors != null) {
                        listOf(
                            RootBarItemData(
                                sheetType = PostcardSheetType.TemplateColors(),
                                labelStringRes = R.string.ly_img_editor_colors,
                                icon = EditorIcon.Colors(pageSelectionColors.colors.map { it.color.toComposeColor() }),
                            ),
                        )
                    } else {
                        emptyList()
                    }
                } else {
                    // On pages other than 0, the buttons come in a fixed order: font, size, color.
                    // If getFillColor returns null, the color icon falls back to Color.Black, so
                    // it always shows a swatch.
                    listOf(
                        RootBarItemData(
                            sheetType = PostcardSheetType.Font(),
                            labelStringRes = Rb.string.ly_img_editor_font,
                            icon = EditorIcon.Vector(IconPack.Typeface),
                        ),
                        RootBarItemData(
                            sheetType = PostcardSheetType.Size(),
                            labelStringRes = R.string.ly_img_editor_size,
                            icon = EditorIcon.Vector(MessageSize.get(engine, messageBlock).circledIcon),
                        ),
                        RootBarItemData(
                            sheetType = PostcardSheetType.Color(),
                            labelStringRes = R.string.ly_img_editor_color,
                            icon = EditorIcon.Colors(engine.getFillColor(messageBlock) ?: Color.Black),
                        ),
                    )
                }
            } ?: emptyList()
        }
        false -> {
            emptyList()
        }
    }
