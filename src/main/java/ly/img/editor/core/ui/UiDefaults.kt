package ly.img.editor.core.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import ly.img.editor.core.theme.surface1
import ly.img.editor.core.theme.surface2

/**
 * The looks that the editor's sheets share.
 */
object UiDefaults {
    /**
     * The colors of the cards in a sheet.
     */
    val cardColors: CardColors
        @Composable
        get() = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface1)

    /**
     * The colors of the cards of properties that are not final yet.
     */
    val cardColorsExperimental: CardColors
        @Composable
        get() = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface2)

    /**
     * The shape of a surface that rises from the bottom: large round corners at the top.
     */
    val cornerLargeTop: Shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
}
