/*
 * Renders a scrolling list of fonts with a check mark on the selected one, in one of two modes.
 * When fontItems is given, the list shows those fonts and marks by weight and style. Otherwise it
 * loads typefaces from the library category through SelectableAssetListProvider into remembered
 * state and marks by family name. Each row hands its font to onSelectionChange.
 */
package ly.img.editor.base.dock.options.format

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.check
import ly.img.editor.core.ui.library.SelectableAssetListProvider
import ly.img.engine.FontStyle
import ly.img.engine.FontWeight

/**
 * A list of fonts to pick one from. Given [fontItems], it lists those and marks the one of
 * [itemWeight] and [itemStyle]; else it lists the typefaces of the assets of [libraryCategory] (those
 * named in [filter], or all while it is empty), one font each, and marks [fontFamily]. A pick goes to
 * [onSelectionChange].
 */
@Composable
fun FontListUi(
    libraryCategory: LibraryCategory? = null,
    fontFamily: String,
    filter: List<String> = emptyList(),
    fontItems: List<FontData>? = null,
    itemWeight: FontWeight? = null,
    itemStyle: FontStyle? = null,
    labelGetter: @Composable (FontData) -> String = { it.typeface.name },
    onSelectionChange: (FontData) -> Unit,
) {
    // This is remembered so the loaded fonts survive recomposition. It starts empty, so in library
    // mode the list stays blank until the provider delivers assets.
    var libraryFonts by remember { mutableStateOf(emptyList<FontData>()) }
    // When both fontItems and libraryCategory are null, nothing loads and the list stays empty.
    if (fontItems == null && libraryCategory != null) {
        // Assets without a typeface are dropped, and repeated names keep only the first. The
        // filter is applied, then each typeface is reduced to its first font, and a typeface with
        // no fonts drops out. For example, assets Roboto, Roboto and Lato with filter ["Lato"]
        // give one entry, Lato's first font.
        SelectableAssetListProvider(libraryCategory) { assets ->
            libraryFonts = assets.mapNotNull { it.asset.payload.typeface }
                .distinctBy { it.name }
                .filter { filter.isEmpty() || it.name in filter }
                .mapNotNull { fontsOf(it).firstOrNull() }
        }
    }
    // fontItems takes precedence even when a libraryCategory is also given.
    val fonts = fontItems ?: libraryFonts
    LazyColumn {
        items(fonts) { font ->
            val selected = if (fontItems != null) {
                // Both weight and style must match. If itemWeight or itemStyle is null, nothing is
                // marked, because FontData's fields are never null.
                font.fontWeight == itemWeight && font.fontStyle == itemStyle
            } else {
                // Library mode matches by family name only, so the single font kept per typeface
                // stands for the whole family.
                font.typeface.name == fontFamily
            }
            // The padding comes after clickable, so the padded area also responds to taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelectionChange(font) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (selected) {
                    Icon(IconPack.check, contentDescription = null, modifier = Modifier.size(24.dp))
                } else {
                    // The blank space is the same size as the check icon, so labels line up
                    // whether or not a row is marked.
                    Spacer(Modifier.size(24.dp))
                }
                Text(
                    text = labelGetter(font),
                    modifier = Modifier.padding(start = 16.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}
