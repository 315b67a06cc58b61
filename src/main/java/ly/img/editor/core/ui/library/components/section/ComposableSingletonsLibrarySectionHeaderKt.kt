package ly.img.editor.core.ui.library.components.section

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.core.R
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.add

// Content of the "add" text button in the section header: icon followed by label.
internal val lambda1: @Composable (RowScope.() -> Unit) = {
  Icon(IconPack.add, null, Modifier.size(18.dp))
  Text(
    stringResource(R.string.ly_img_editor_add),
    Modifier.padding(start = 8.dp),
    style = MaterialTheme.typography.labelLarge,
  )
}
