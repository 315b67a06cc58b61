package ly.img.editor

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

/**
 * The theme of the editor: the system's, light or dark.
 */
enum class EditorUiMode {
    SYSTEM,
    LIGHT,
    DARK,
    ;

    val useDarkTheme: Boolean
        @Composable
        get() = when (this) {
            SYSTEM -> isSystemInDarkTheme()
            LIGHT -> false
            DARK -> true
        }
}
