package ly.img.editor.core.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The content of a sheet that scrolls: full width, with the sheet's side and bottom padding.
 */
fun Modifier.sheetScrollableContentModifier(): Modifier = composed {
    fillMaxWidth()
        .verticalScroll(rememberScrollState())
        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
}

/**
 * The card content of a sheet: full width, with the sheet's side padding and [bottomOverlap] below.
 */
fun Modifier.sheetCardContentModifier(bottomOverlap: Dp = 16.dp): Modifier =
    fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = bottomOverlap)
