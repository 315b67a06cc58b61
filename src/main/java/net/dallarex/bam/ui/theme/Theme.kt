/*
 * Picks a Material 3 color scheme and passes it, with a typography object, to MaterialTheme around
 * the given content. The scheme comes from the fixed dark or light palettes built from Color.kt,
 * or from the device's dynamic schemes when the caller asks for them and the platform supports
 * them. Outside edit mode, a SideEffect also sets the hosting activity's window to draw edge to
 * edge behind transparent system bars. It then sets the status bar icon contrast to match the
 * chosen theme.
 */
package net.dallarex.bam.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.lightColors
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Dark Material 3 scheme used when darkTheme is true and no dynamic scheme is chosen; slots not
 * listed keep darkColorScheme defaults.
 */
private val DarkColorScheme: ColorScheme = darkColorScheme(
    primary = PrimaryDark,
    onPrimary = PrimaryVariantDark,
    primaryContainer = containerOutlineDark,
    secondary = SecondaryDark,
    onSecondary = OnSecondaryDark,
    secondaryContainer = SecondaryVariantDark,
    background = BackgroundDark,
    onBackground = OnBackgroundDark,
    surface = SurfaceDark,
    onSurface = OnSurfaceDark,
    onSurfaceVariant = Color.White,
    error = Error,
    onError = OnError,
    outline = outlineDark,
    scrim = scrimDark
)


/**
 * Light counterpart of DarkColorScheme; it shares the error and onError colors with it.
 */
private val LightColorScheme: ColorScheme = lightColorScheme(
    primary = PrimaryLight,
    onPrimary = PrimaryVariantLight,
    primaryContainer = containerOutlineLight,
    secondary = SecondaryLight,
    onSecondary = OnSecondary,
    secondaryContainer = SecondaryVariantLight,
    background = BackgroundLight,
    onBackground = OnBackgroundLight,
    surface = Surface,
    onSurface = OnSurface,
    onSurfaceVariant = Color.Black,
    error = Error,
    onError = OnError,
    outline = outlineLight,
    scrim = scrimLight
)


/// light theming colors
private val SecondLightColorPalette: Colors = lightColors(
    primary = lightPrimary,
    primaryVariant = PrimaryVariantLight,
    secondary = SecondaryLight,
    secondaryVariant = SecondaryVariantLight,
    background = BackgroundLight,
    error = Error,
    onPrimary = OnPrimary,
    onSecondary = OnSecondary,
    onBackground = OnBackgroundLight,
    onSurface = OnSurface,
    onError = OnError
)

/**
 * darkTheme follows the system setting by default, and dynamicColor is off unless the caller turns
 * it on.
 */
@Composable
fun BAMTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic schemes need API 31 (Android 12). For example, dynamicColor = true on API 30
        // skips this branch and falls back to DarkColorScheme or LightColorScheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    val view = LocalView.current
    // In the layout preview, isInEditMode is true and the window setup is skipped.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar settings are applied
        // again when darkTheme changes.
        SideEffect {
            // This requires the view's context to be the Activity itself; any other context type
            // makes the cast throw.
            val window = (view.context as Activity).window
            // Set the status bar and navigation bar to transparent
            window.statusBarColor = Color.Transparent.toArgb()
            window.navigationBarColor = Color.Transparent.toArgb()

            // Let the content draw behind the system bars
            WindowCompat.setDecorFitsSystemWindows(window, false)

            // Set the status bar icons to dark/light based on the theme
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }

    // Descendants read these colors through MaterialTheme.colorScheme.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = typography,
        content = content
    )
}
