/*
 * Click handler object for a team row. Invoking it sets the view model's event team to a one-item
 * list and then closes the dialog.
 */
package net.dallarex.bam.ui

import androidx.compose.runtime.MutableState

import kotlin.collections.listOf

import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.viewModels.MainViewModel

internal class SelectTeamOnClick(
  private val viewModel: MainViewModel,
  private val item: CalendarData,
  private val openTeamDialog: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() = onSelect()

  fun onSelect() {
    viewModel.setEventTeam(listOf(item))
    openTeamDialog.value = false
  }
}
