/*
 * Describes one settings entry: an optional title, a vector or painter icon, and a destination
 * string, all defaulting to null.
 */
package net.dallarex.bam.data.constants.models.localModels

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

data class SettingsList(
    val title: String? = null,
    val icon: ImageVector? = null,
    val painterIcon: Painter? = null,
    val destination: String? = null,
)
