/*
 * Fixed ARGB color constants that Theme.kt's Material color schemes are built from; most come in
 * Light and Dark pairs, and the name says which scheme each one feeds. Changing a value recolors
 * every scheme slot it is assigned to.
 */
package net.dallarex.bam.ui.theme

import androidx.compose.ui.graphics.Color

val BackgroundLight = Color(0xFFE7E6E5)
val BackgroundDark = Color(0xFF1B1B1B)
val OnBackgroundDark = Color(0xFFF7F6F3)
val OnBackgroundLight = Color(0xFF2C2C2C)
val PrimaryVariantLight = Color(0xFF3C4BA3)
val PrimaryVariantDark = Color(0xFFF3F3F3)
val outlineLight = Color(0xFF969696)
val outlineDark = Color(0xFFA0A0A0)
val containerOutlineDark = Color(0xFF333333)
val containerOutlineLight = Color(0xFFF0EDE6)


val Purple700 = Color(0xFF3700B3)
val SecondaryVariantDark = Color(0xFF272727)
val PrimaryDark = Color(0xFFE7E7E7)
val PrimaryLight = Color(0xFF353535)

val SecondaryVariantLight = Color(0xFFF7F6F4)
val SecondaryLight = Color(0xFF4C6EE7)
val SecondaryDark = Color(0xFF607CE7)

/**
 * OnPrimary has the same value as PrimaryDark; in the Material 2 light palette in Theme.kt it is
 * the color drawn on lightPrimary.
 */
val OnPrimary = Color(0xFFE7E7E7)
val OnSecondary = Color(0xFFD5D5D6)
val OnSecondaryDark = Color(0xFF272727)

val OnSurfaceDark = Color(0xFFF1F1F1)
val OnSurface = Color(0xFF222222)
val Surface = Color(0xFFEEEEEE)
val SurfaceDark = Color(0xFF0E0E0E)

/**
 * scrimDark has the same value as Home below, so editing one does not change the other.
 */
val scrimDark = Color(0xFF8DE1D6)
val scrimLight = Color(0xFF74BEB5)


val Error = Color(0xFFE65257)
val OnError = Color(0xFFF6E9EF)
val Content = Color(0xFF63A7E6)
val Dashboard = Color(0xFFF78C6F)
val Home = Color(0xFF8DE1D6)
val More = Color(0xFFF3E888)

val darkPrimary = Color(0xFFD3D3D3)
val lightPrimary = Color(0xFF222222)
