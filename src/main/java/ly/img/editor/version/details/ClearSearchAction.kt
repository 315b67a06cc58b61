/*
 * Empties the shared query state first, then calls onSearch with an empty string.
 */
package ly.img.editor.version.details

import androidx.compose.runtime.MutableState

internal class ClearSearchAction(
    private val onSearch: (String) -> Unit,
    private val query: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        setQuery(query, "")
        onSearch("")
    }
}
