package ly.img.editor.core.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val LightExtendedColorScheme = ExtendedColorScheme(
    purple = ColorFamily(color = Color(0xFF6B4EA2), onColor = Color(0xFFFFFFFF), colorContainer = Color(0xFFEBDDFF)),
    green = ColorFamily(color = Color(0xFF3B6939), onColor = Color(0xFFFFFFFF), colorContainer = Color(0xFFBCF0B4)),
    yellow = ColorFamily(color = Color(0xFF6D5E0F), onColor = Color(0xFFFFFFFF), colorContainer = Color(0xFFF8E287)),
)

private val DarkExtendedColorScheme = ExtendedColorScheme(
    purple = ColorFamily(color = Color(0xFFD4BBFF), onColor = Color(0xFF3B1F70), colorContainer = Color(0xFF523588)),
    green = ColorFamily(color = Color(0xFFA1D39A), onColor = Color(0xFF0A390F), colorContainer = Color(0xFF235024)),
    yellow = ColorFamily(color = Color(0xFFDBC66E), onColor = Color(0xFF3A3000), colorContainer = Color(0xFF534600)),
)

/**
 * The colors that the editor adds to Material's color scheme.
 */
val LocalExtendedColorScheme = staticCompositionLocalOf { LightExtendedColorScheme }

/**
 * The theme of the editor: Material 3, light or dark, with the [ExtendedColorScheme].
 */
@Composable
fun EditorTheme(
    useDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalExtendedColorScheme provides if (useDarkTheme) DarkExtendedColorScheme else LightExtendedColorScheme,
    ) {
        MaterialTheme(
            colorScheme = if (useDarkTheme) darkColorScheme() else lightColorScheme(),
            content = content,
        )
    }
}

/**
 * The surface at the first level of tonal elevation.
 */
val ColorScheme.surface1: Color
    get() = surfaceColorAtElevation(1.dp)

/**
 * The surface at the second level of tonal elevation.
 */
val ColorScheme.surface2: Color
    get() = surfaceColorAtElevation(3.dp)

/**
 * The surface at the third level of tonal elevation.
 */
val ColorScheme.surface3: Color
    get() = surfaceColorAtElevation(6.dp)
