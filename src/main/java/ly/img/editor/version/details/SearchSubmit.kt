/*
 * On submit, hides the soft keyboard when a controller exists, then passes the submitted text to
 * onSearch.
 */
package ly.img.editor.version.details

import androidx.compose.ui.platform.SoftwareKeyboardController

internal class SearchSubmit(
    private val keyboardController: SoftwareKeyboardController?,
    private val onSearch: (String) -> Unit,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        keyboardController?.hide()
        onSearch(it)
    }
}
