/*
 * Holds composable lambdas that the keyboard screen reuses. One is a 30 dp backspace icon for a
 * row content slot, and the other is an 8 dp full-width spacer for a lazy grid item. Because they
 * are kept in an object, each lambda is a single instance, so recompositions receive the same
 * reference.
 */
package net.dallarex.bam.ui.customKeyboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R

object KeyboardScreenComposableSingletons {
    val backspaceKeyLambda: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.backspacekeyboard),
            contentDescription = "",
            modifier = Modifier.size(30.dp)
        )
    }

    /**
     * As a grid item it fills the cell's width and adds 8 dp of vertical gap.
     */
    val gridSpacerLambda: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
        )
    }
}
