/*
 * Shows a volume sheet with a header that closes it and a card holding a mute button and a slider
 * over 0 to 1. The slider keeps a local value seeded from uiState.volume, so the icon follows a
 * drag at once while each step is also sent as an event. When the state later delivers a new
 * volume, the local value resets to it.
 */
package ly.img.editor.base.dock.options.volume

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.core.R
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.iconpack.VolumeHigh
import ly.img.editor.core.ui.SheetHeader
import ly.img.editor.core.ui.UiDefaults
import ly.img.editor.core.ui.sheetScrollableContentModifier
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.Volumelow
import ly.img.editor.core.ui.iconpack.Volumemedium
import ly.img.editor.core.ui.iconpack.Volumeoff

@Composable
fun VolumeSheet(
    uiState: VolumeUiState,
    onEvent: (EditorEvent) -> Unit,
) {
    Column {
        SheetHeader(
            title = stringResource(R.string.ly_img_editor_volume),
            onClose = { onEvent(EditorEvent.Sheet.Close(true)) },
        )
        Card(
            modifier = Modifier.sheetScrollableContentModifier(),
            colors = UiDefaults.cardColors,
        ) {
            // Serves as the key for the remember below, so any new volume from uiState replaces
            // the local slider value.
            val volume = uiState.volume
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Local slider state, reset whenever the block's volume changes
                var sliderValue by remember(volume) {
                    mutableStateOf(volume)
                }
                // Not keyed, so it survives volume resets; it is set on each change and cleared at
                // release.
                var moved by remember { mutableStateOf(false) }
                // Only sends the toggle event; the icon changes once uiState brings a new volume
                // and sliderValue resets.
                IconButton(onClick = {
                    onEvent(BlockEvent.OnToggleMute)
                }) {
                    // The first matching branch wins, so exactly 0.4 gives the low icon and
                    // exactly 0.7 the medium one, while 0.55 gives medium; any value outside 0 to
                    // 1 throws.
                    val resource = when (sliderValue) {
                        0f -> IconPack.Volumeoff
                        in 0f..0.4f -> IconPack.Volumelow
                        in 0.4f..0.7f -> IconPack.Volumemedium
                        in 0.7f..1f -> ly.img.editor.core.iconpack.IconPack.VolumeHigh
                        else -> throw IllegalStateException()
                    }
                    Icon(resource, stringResource(R.string.ly_img_editor_volume))
                }
                // Every drag step sends OnVolumeChange with the new value, for example 0.3, before
                // the release event.
                Slider(
                    value = sliderValue,
                    onValueChange = {
                        sliderValue = it
                        moved = true
                        onEvent(BlockEvent.OnVolumeChange(it))
                    },
                    modifier = Modifier.padding(start = 16.dp),
                    valueRange = 0f..1f,
                    onValueChangeFinished = {
                        if (moved) {
                            moved = false
                            // Sent only when the slider moved since the last release, so a
                            // release without movement sends nothing.
                            onEvent(BlockEvent.OnChangeFinish)
                        }
                    },
                )
            }
        }
    }
}
