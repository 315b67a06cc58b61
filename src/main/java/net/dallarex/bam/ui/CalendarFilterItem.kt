/*
 * Draws one selectable calendar row in a lazy list, with a checkbox, the calendar's name and a
 * divider below it. Clicking the row or the checkbox toggles the calendar's id in the shared
 * snapshot list of pending filters. The checkbox state is read back from that list on each
 * recomposition.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxColors
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData

@Composable
fun LazyItemScope.CalendarFilterItem(
    i: Int,
    items: List<CalendarData>,
    calendarData: List<CalendarData>,
    tempFilters: SnapshotStateList<String>,
    checkboxColors: CheckboxColors
) {
    // i must be a valid index into items, or the lookup throws.
    val calendar = items[i]
    // Toggles membership: present ids are removed (first occurrence only), absent ones are
    // appended.
    fun onCheckedChange() {
        if (tempFilters.contains(calendar.id)) {
            tempFilters.remove(calendar.id)
        } else {
            tempFilters.add(calendar.id)
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A color string tints the checked fill and both borders; without one, the passed colors
        // are used unchanged.
        val finalColors = calendar.color?.let { colorString ->
            val color = Color(android.graphics.Color.parseColor(colorString))
            val borderUnchecked = Color(android.graphics.Color.parseColor(colorString))
            val borderChecked = Color(android.graphics.Color.parseColor(colorString))
            checkboxColors.copy(
                checkedBoxColor = color,
                checkedBorderColor = borderChecked,
                uncheckedBorderColor = borderUnchecked
            )
        } ?: checkboxColors

        Checkbox(
            checked = tempFilters.contains(calendar.id),
            onCheckedChange = { onCheckedChange() },
            colors = finalColors
        )
        // A calendar with a null name shows only its checkbox.
        calendar.name?.let {
            Text(text = it)
        }
    }
    // The divider is checked against calendarData, not items, and is left off only for
    // calendarData's last index.
    if (i < calendarData.lastIndex) {
        HorizontalDivider()
    }
}
