/*
 * Labels the event form's main button.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.calendar.Event
import net.dallarex.bam.ui.components.utility.dpToSp

@Composable
fun RowScope.CreateEventButtonLabel(
    editEvent: List<Event>,
    editMode: MutableState<Boolean>
) {
    // It shows Edit only when an existing event is loaded and edit mode is off. For example, one
    // event with editMode false gives Edit, and an empty list gives Save whatever editMode is.
    Text(
        text = if (editEvent.isNotEmpty() && !editMode.value) {
            stringResource(R.string.edit)
        } else {
            stringResource(R.string.save)
        },
        fontSize = 15.dp.dpToSp()
    )
}
