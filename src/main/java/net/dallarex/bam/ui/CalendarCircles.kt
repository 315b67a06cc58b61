/*
 * Draws a day cell's event markers as a row of 5dp dots anchored bottom-left, one dot per team
 * found in the event list. Team colors are first collected into an insertion-ordered map, then the
 * first six entries are drawn.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.localModels.EventRestructured
import net.dallarex.bam.viewModels.MainViewModel

private fun scrollPreviousMonth(
	scope: CoroutineScope,
	previousMonthState: PagerState
) {
	// animateScrollToPage suspends, so it must run in a coroutine launched from the given scope.
	scope.launch { previousMonthState.animateScrollToPage(2) }
}

private fun scrollNextMonth(
	scope: CoroutineScope,
	nextMonthState: PagerState
) {
	scope.launch { nextMonthState.animateScrollToPage(2) }
}

@Composable
fun CalendarCircles(
	modifier: Modifier = Modifier,
	isAfter: Boolean? = false,
	modelColor: Color,
	matchColor: Color,
	trainingColor: Color,
	entryOk: Float,
	eventList: List<EventRestructured>? = null,
	viewModel: MainViewModel
) {

	// Gradient stops are evenly spaced: with five colors, the model color fills the top quarter,
	// blends into the match color at the middle and reaches the training color at three quarters.
	val cubeStyle = if (eventList.isNullOrEmpty()) listOf(
		Color.Transparent,
		Color.Transparent
	) else listOf(
		modelColor,
		modelColor,
		matchColor,
		trainingColor,
		trainingColor
	)

	val cubeColor = Brush.verticalGradient(colors = cubeStyle)

	// One color per team, in the order the teams first appear
	val eventsColors = mutableMapOf<String, String?>()

	eventList?.forEach { event ->
		if (!eventsColors.values.contains(event.teamId))
			// A missing key and a stored null both pass, so a team ends up with its first non-null
			// color. For example, (team 1, null) then (team 1, "#FF0000") gives team 1 red.
			if (eventsColors[event.teamId] == null)
				eventsColors[event.teamId] = event.color
	}

	Box(
		modifier = Modifier
			.fillMaxSize()
			.padding(bottom = 4.dp)
	) {

		Row(
			modifier = Modifier.align(Alignment.BottomStart),
			horizontalArrangement = Arrangement.spacedBy(1.dp),
			verticalAlignment = Alignment.Top
		) {

			// A null or empty color draws gray; any other string goes through parseColor, which
			// throws on an unrecognized format.
			eventsColors.values.forEachIndexed { index, s ->
				if(index < 6)
				{
					Box( // BOLINHA
						modifier = Modifier
							.size(5.dp)
							.background(
								if (!s.isNullOrEmpty())
									Color(android.graphics.Color.parseColor(s))
								else
									Color.Gray
								,
								CircleShape
							)
					)
				}
			}
		}
	}
}
