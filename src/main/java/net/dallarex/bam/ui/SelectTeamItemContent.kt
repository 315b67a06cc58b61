/*
 * Renders one tappable row of a lazy team list that shows the item's name. Tapping the row passes
 * the item to the view model and closes the team dialog through a remembered SelectTeamOnClick.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun SelectTeamItemContent(
  scope: LazyItemScope,
  index: Int,
  items: List<CalendarData>,
  viewModel: MainViewModel,
  openTeamDialog: MutableState<Boolean>,
  canEdits: List<CalendarData>,
) {
  val item = items[index]
  // Keyed on these three values, so the handler object is rebuilt only when one of them changes.
  val onSelect = remember(viewModel, item, openTeamDialog) {
    SelectTeamOnClick(viewModel, item, openTeamDialog)
  }
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clickable(
        onClick = onSelect
      )
      .padding(all = 8.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    // A null name leaves the row empty, but the row is still clickable.
    item.name?.let { name ->
      Text(
        text = name,
        color = MaterialTheme.colorScheme.primary,
      )
    }
  }

  // With three entries in canEdits, indexes 0 and 1 get a divider and index 2 does not.
  if (index < canEdits.lastIndex) {
    HorizontalDivider()
  }
}
