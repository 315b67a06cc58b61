/*
 * Shows a centered "no content" message as a grid item. It is written as a composable function of
 * LazyGridItemScope, so it can be passed wherever a grid item body is expected. The text colour
 * follows the dark mode flag.
 */
package net.dallarex.bam.ui.customKeyboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import net.dallarex.bam.ui.components.utility.dpToSp

class NoContentGridItem(
    private val isDarkMode: Boolean
) : @Composable (LazyGridItemScope) -> Unit{
    @Composable
    override fun invoke(itemScope: LazyGridItemScope) {
        // fillMaxWidth makes the Box span the grid cell, so the centered text sits in the middle
        // of the whole cell and not only within its own width.
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(id = R.string.no_content),
                modifier = Modifier.align(Alignment.Center),
                color = if (isDarkMode) Color.White else Color.Black,
                fontSize = 15.dp.dpToSp(),
                textAlign = TextAlign.Center
            )
        }

    }
}
