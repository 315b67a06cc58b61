/*
 * Converts a Dp to a text size using the density taken from the current composition.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

@Composable
fun dpToSp(dp: Dp): TextUnit {
    val density = LocalDensity.current
    return with(density) { dp.toSp() }
}

/**
 * JvmName keeps this extension's compiled name apart from the top-level function's.
 */
@Composable
@JvmName("dpToSpOf")
fun Dp.dpToSp(): TextUnit = dpToSp(this)
