/*
 * Draws one clickable row of the environment list, labelled from the mode string at the given
 * index. A tap runs an EnvironmentItemClick built with the same shared states, so it writes the
 * preferences and closes the dev switch.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.dallarex.bam.viewModels.MainViewModel

@Composable
internal fun LazyItemScope.EnvironmentItemContent(
    items: List<String>,
    index: Int,
    viewModel: MainViewModel,
    showRestartDialog: MutableState<Boolean>,
    openDevSwitch: MutableState<Boolean>,
    devClicker: MutableState<Int>
) {
    // index must lie within items, or this throws before any row is drawn.
    val mode = items[index]
    Row(
        modifier = Modifier
            .height(45.dp)
            .fillMaxWidth()
            .padding(8.dp)
            .clickable(
                onClick = EnvironmentItemClick(
                    mode,
                    viewModel,
                    showRestartDialog,
                    openDevSwitch,
                    devClicker
                )
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The label follows the branches in EnvironmentItemClick: the dev host shows Dev and the
        // production host shows Production. Every other mode, including the empty one, gets an
        // empty label.
        Text(
            text = if (mode == "https://dev-api.service.example") {
                "Dev"
            } else if (mode == "https://api.service.example") {
                "Production"
            } else ""
        )
    }
}
