/*
 * Builds the sheet's search bar and keeps it expanded, with the releases list as its body. Content
 * keeps the query text in remembered state. Typing only updates that state. Submitting hides the
 * keyboard and calls onSearch, and the trailing button clears the query and searches again.
 * queryValue and setQuery are the read and write helpers that the search classes share for that
 * state.
 */
package ly.img.editor.version.details

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import ly.img.editor.version.details.entity.Release

internal class BottomSheetContent(
    private val onSearch: (String) -> Unit,
    private val releases: List<Release>?,
    private val onDownloadClick: (Release) -> Unit,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ColumnScope.Content() {
        // Starts empty and survives recomposition; because queryValue reads it during composition,
        // every keystroke recomposes the bar.
        val query = remember { mutableStateOf("") }
        val keyboardController = LocalSoftwareKeyboardController.current
        val currentQuery = queryValue(query)
        val colors = SearchBarDefaults.colors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(1.dp),
            dividerColor = DividerDefaults.color,
        )
        val queryChange = remember(query) { SearchQueryChange(query) }
        // Rebuilt only when the keyboard controller or onSearch changes, so recompositions
        // otherwise reuse one submit handler.
        val search = remember(keyboardController, onSearch) {
            SearchSubmit(keyboardController, onSearch)
        }
        // active is fixed to true and SearchActiveChange ignores change requests, so the bar never
        // collapses.
        SearchBar(
            query = currentQuery,
            onQueryChange = queryChange,
            onSearch = search,
            active = true,
            onActiveChange = SearchActiveChange,
            placeholder = { Text("Search") },
            trailingIcon = { SearchTrailingContent(query, onSearch) },
            colors = colors,
            content = { ReleasesColumnContent(releases, onDownloadClick) },
        )
    }
}

internal fun queryValue(state: MutableState<String>): String = state.value

internal fun setQuery(
    state: MutableState<String>,
    value: String,
) {
    state.value = value
}
