/*
 * Renders one navigation bar item per library category and reports taps by their position in the
 * list.
 */
package ly.img.editor.core.ui.library.components

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.library.LibraryCategory

/**
 * The tabs of the library sheet, one for each category of [items].
 */
@Composable
fun LibraryNavigationBar(
    items: List<LibraryCategory>,
    modifier: Modifier = Modifier,
    selectedIndex: Int,
    onClick: (Int) -> Unit,
) {
    NavigationBar(modifier = modifier) {
        // Selection is matched by index, so a selectedIndex outside the list leaves every tab
        // unselected. The selected tab shows the category's filled icon set; the others show the
        // outlined set.
        items.forEachIndexed { index, category ->
            val selected = index == selectedIndex
            NavigationBarItem(
                selected = selected,
                onClick = { onClick(index) },
                icon = {
                    Icon(
                        imageVector = if (selected) category.iconSet else category.outlinedIconSet,
                        contentDescription = null,
                    )
                },
                label = { Text(text = stringResource(category.title)) },
            )
        }
    }
}
