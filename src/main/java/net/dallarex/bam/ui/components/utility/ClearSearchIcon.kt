/*
 * Clickable clear icon for a search field, kept in step with the view model's search state.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun ClearSearchIcon(
    viewModel: MainViewModel,
    localSearchTerm: MutableState<String>,
) {
    Icon(
        modifier = Modifier.clickable {
            // A tap with text present clears both the local text and the view model's term. A tap
            // on an empty field closes search instead.
            if (localSearchTerm.value.length > 0) {
                localSearchTerm.value = ""
                viewModel.setSearchTerm("")
            } else {
                viewModel.setIsSearchActive(false)
            }
        },
        imageVector = Icons.Default.Clear,
        contentDescription = null,
    )
}
