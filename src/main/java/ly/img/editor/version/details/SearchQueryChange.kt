/*
 * Stores each typed text in the shared query state without running a search.
 */
package ly.img.editor.version.details

import androidx.compose.runtime.MutableState

internal class SearchQueryChange(
    private val query: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setQuery(query, it)
    }
}
