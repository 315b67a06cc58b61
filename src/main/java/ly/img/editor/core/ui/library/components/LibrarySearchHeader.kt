/*
 * Draws the library's top row from an AssetLibraryUiState and turns its buttons and typing into
 * LibraryEvents for the current category. The row starts with a back button when the category is
 * not at its root. It then shows either a search field or the title with a search button, and
 * always ends with the close button.
 */
package ly.img.editor.core.ui.library.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import ly.img.editor.core.R
import ly.img.editor.core.ui.library.state.AssetLibraryUiState
import ly.img.editor.core.ui.library.util.LibraryEvent

/**
 * The header of the library: back while drilled down, the title or the search field, and close.
 */
@Composable
fun LibrarySearchHeader(
    uiState: AssetLibraryUiState,
    onLibraryEvent: (LibraryEvent) -> Unit,
    onClose: () -> Unit,
    onSearchFocus: () -> Unit,
) {
    val category = uiState.libraryCategory
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!uiState.isRoot) {
            // Pops one level of the category's drill-down stack.
            IconButton(onClick = { onLibraryEvent(LibraryEvent.OnPopStack(category)) }) { ArrowBackIcon() }
        }
        if (uiState.isInSearchMode()) {
            // The field shows uiState.searchText, so typed text appears only after the event comes
            // back as a new state. Typing sends debounced changes, while the keyboard's search
            // action resends the current text with debounce off. onSearchFocus fires each time the
            // field gains focus.
            TextField(
                value = uiState.searchText,
                onValueChange = { onLibraryEvent(LibraryEvent.OnSearchTextChange(it, category)) },
                modifier = Modifier
                    .weight(1f)
                    .testTag("LibrarySearchField")
                    .onFocusChanged { if (it.isFocused) onSearchFocus() },
                placeholder = { Text(stringResource(R.string.ly_img_editor_search_placeholder)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = { onLibraryEvent(LibraryEvent.OnSearchTextChange(uiState.searchText, category, debounce = false)) },
                ),
                trailingIcon = if (uiState.searchText.isNotEmpty()) {
                    {
                        // Clearing sends an empty text without debounce. The button is shown only
                        // while there is text.
                        IconButton(onClick = { onLibraryEvent(LibraryEvent.OnSearchTextChange("", category, debounce = false)) }) {
                            ClearIcon()
                        }
                    }
                } else {
                    null
                },
            )
        } else {
            // titleRes, when set, takes the place of the category's own title.
            Text(
                text = stringResource(uiState.titleRes ?: category.title),
                modifier = Modifier.weight(1f).padding(start = 12.dp),
                style = MaterialTheme.typography.titleLarge,
            )
            // Asks for search mode; the field replaces this title once the new state arrives.
            IconButton(onClick = { onLibraryEvent(LibraryEvent.OnEnterSearchMode(true, category)) }) { SearchIcon() }
        }
        // Close stays at the end of the row in both modes.
        IconButton(onClick = onClose) { ExpandMoreIcon() }
    }
}
