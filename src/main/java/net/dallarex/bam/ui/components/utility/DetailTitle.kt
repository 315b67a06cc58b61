/*
 * Shows the detail page title as primary-coloured text, 80 dp from the top, using the item's title
 * or else its original file name.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData

/**
 * A null or empty title falls back to original_filename, so a title of "" shows the file name; if
 * that is null too, the !! throws, and index must lie within items.
 */
@Composable
internal fun AnimatedVisibilityScope.DetailTitle(
    items: List<ContentData>,
    index: Int
) = Text(
    (if (!items[index].title.isNullOrEmpty()) items[index].title else items[index].original_filename)!!,
    modifier = Modifier.padding(top = 80.dp),
    color = MaterialTheme.colorScheme.primary
)
