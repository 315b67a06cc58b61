/*
 * Shows a close button at the end of the search bar only while the query is non-empty. Tapping it
 * clears the query and calls onSearch with an empty string.
 */
package ly.img.editor.version.details

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun SearchTrailingContent(
    query: MutableState<String>,
    onSearch: (String) -> Unit,
) {
    if (queryValue(query).isNotEmpty()) {
        // Remembered per query state and callback, so typing reuses one clear action.
        val onClick = remember(query, onSearch) { ClearSearchAction(onSearch, query) }
        IconButton(
            onClick = onClick,
            content = { Icon(imageVector = Icons.Default.Close, contentDescription = null) },
        )
    }
}
