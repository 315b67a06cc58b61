/*
 * Describes one menu entry: optional title, click action, icon, and a nullable visibility flag
 * that defaults to true.
 */
package net.dallarex.bam.data.constants.models.localModels

import androidx.compose.ui.graphics.vector.ImageVector

data class MenuItem(
    val title: String?,
    val onClick: () -> Unit,
    val icon: ImageVector,
    val isVisible: Boolean? = true

)
