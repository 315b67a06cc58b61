/*
 * Focuses the search field, then fills its local text with the given term.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

suspend fun requestSearchFocus(focusRequester: FocusRequester, localSearchTerm: MutableState<String>, searchTerm: String) {
    focusRequester.requestFocus()
    localSearchTerm.value = searchTerm
}
