/*
 * Shows a scrollable list of feature flags from FeatureFlagsViewModel, each row with a title, a
 * description and a switch. Switch changes go to the view model, and rows redraw only from the
 * state it emits, so the screen keeps no flag values of its own.
 */
package ly.img.editor.featureFlag

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ly.img.editor.featureFlag.FeatureFlagsState.Feature

@Composable
fun FeatureFlagsScreen() {
    val model = viewModel<FeatureFlagsViewModel>()
    val state by model.state.collectAsState()

    LazyColumn(
        modifier = Modifier.fillMaxSize()
    ) {
        // Ids must be unique, since LazyColumn rejects duplicate keys; stable keys keep each row
        // tied to its feature when the list changes.
        items(
            items = state.features,
            key = { it.id }
        ) { feature ->
            FeatureFlagItem(
                feature = feature,
                onCheckedChange = { flag: FeatureFlagsState.Feature, checked: Boolean ->
                    model.setFeatureEnabled(flag, checked)
                }
            )
            // Drawn after every row, including the last one.
            Divider()
        }
    }
}

@Composable
@Suppress("FunctionNaming")
private fun FeatureFlagItem(
    feature: Feature,
    onCheckedChange: (feature: Feature, checked: Boolean) -> Unit
) {
    Row(
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 8.dp
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight gives the texts all the width the switch leaves, which pins the switch to the
        // row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = feature.title,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = feature.description,
                modifier = Modifier.padding(top = 4.dp),
                style = MaterialTheme.typography.bodySmall
            )
        }
        // This switch only reports the new value and stays as it is until the view model publishes
        // updated state.
        Switch(
            checked = feature.checked,
            onCheckedChange = { checked -> onCheckedChange(feature, checked) },
            modifier = Modifier.padding(start = 16.dp)
        )
    }
}
