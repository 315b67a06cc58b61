/*
 * Shows a 30 dp icon chosen solely by whether metadata exists: a null argument gives the
 * auto-mirrored forward arrow, and any non-null value gives the refresh symbol.
 */
package net.dallarex.bam.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData

@Composable
fun EditUrlContentDialogIcon(metaDataData: MetaDataData?) {
    // With contentDescription null, accessibility services skip the icon as decorative, and the
    // auto-mirrored arrow points the other way in right-to-left layouts.
    Icon(
        imageVector = if(metaDataData == null) Icons.AutoMirrored.Filled.ArrowForward else Icons.Filled.Refresh,
        contentDescription = null,
        modifier = Modifier.size(30.dp)
    )
}
