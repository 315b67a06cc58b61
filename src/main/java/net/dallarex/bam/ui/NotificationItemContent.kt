/*
 * Renders one notification of a lazy list as a card. NotificationItemContent takes the item at the
 * given index, rounds the first card's top and the last card's bottom, works out the
 * notification's age and passes it all to NotificationCardContent. That card holds its own
 * expanded flag, toggled by taps; while expanded it shows buttons wired to
 * MarkNotificationReadAction and DeleteNotificationAction.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import net.dallarex.bam.R
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.Duration
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData
import net.dallarex.bam.viewModels.MainViewModel

/**
 * items is indexed to find the notification, while notifications only supplies the count that
 * decides which card is last.
 */
internal class NotificationItemContent(
        private val items: List<NotificationData>,
        private val notifications: List<NotificationData>,
        private val modifierToHide: Modifier,
        private val viewModel: MainViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        items[index].let { notification ->
            val topCornerSize = animateDpAsState(
                targetValue = if (index == 0) 18.dp else 0.dp, label = ""
            )
            // Bottom corners round only at the last position of notifications: with 3
            // notifications, index 2 gets 18dp and indexes 0 and 1 get 0dp. Both sizes animate
            // when a position changes.
            val bottomCornerSize = animateDpAsState(
                targetValue = if (index + 1 == notifications.size) 18.dp else 0.dp, label = ""
            )
            // Expanded state lives per item composition and starts collapsed; the card toggles it
            // and the delete action resets it.
            val isClicked = remember { mutableStateOf(false) }
            // The fraction separator is turned into ':' so the timestamp matches this pattern
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss:SSSSSS'Z'")
            // created_at must carry exactly six fraction digits and a trailing Z, otherwise parse
            // throws; the result has no zone attached yet.
            val localDateTime = LocalDateTime.parse(notification.created_at.replace(".", ":"), formatter)
            // The parsed time is read as UTC, moved to the device zone and measured against now,
            // so the duration is positive for past timestamps.
            val timeDifference = Duration.between(
                localDateTime.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()),
                OffsetDateTime.now()
            )
            // Remembered so this card keeps one interaction source; with indication = null below,
            // taps show no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Card(
                shape = RoundedCornerShape(
                    topStart = topCornerSize.value,
                    topEnd = topCornerSize.value,
                    bottomStart = bottomCornerSize.value,
                    bottomEnd = bottomCornerSize.value
                ),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                ),
                modifier = Modifier.animateContentSize()
            ) {
                NotificationCardContent(
                    isClicked = isClicked,
                    modifierToHide = modifierToHide,
                    notification = notification,
                    interactionSource = interactionSource,
                    timeDifference = timeDifference,
                    viewModel = viewModel
                )
            }
        }
    }
}

/**
 * A notification: its title, body and age. A tap marks it read and shows its actions (mark read,
 * delete); an unread one is marked with a dot.
 */
@Composable
private fun NotificationCardContent(
    isClicked: MutableState<Boolean>,
    modifierToHide: Modifier,
    notification: NotificationData,
    interactionSource: MutableInteractionSource,
    timeDifference: Duration,
    viewModel: MainViewModel,
) {
    // The whole column is the tap target; each tap flips the expanded flag without changing read
    // state.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(interactionSource = interactionSource, indication = null) { isClicked.value = !isClicked.value }
            .padding(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An unset read_at means unread: an 8dp dot plus an 8dp gap precede the title.
            if (notification.read_at == null) {
                Box(modifier = Modifier.size(8.dp).background(MaterialTheme.colorScheme.primary, CircleShape))
                Spacer(modifier = Modifier.size(8.dp))
            }
            // Weight 1 lets the title take the leftover width so the age text stays at the right
            // edge; a null title shows as blank.
            Text(text = notification.title ?: "", color = MaterialTheme.colorScheme.onSecondaryContainer, modifier = Modifier.weight(1f))
            // Only the largest whole unit is shown, truncated: 90 minutes gives 1h, 47 hours gives
            // 1d, and anything under a minute, including negative durations from future
            // timestamps, shows the now string.
            Text(
                text = when {
                    timeDifference.toDays() > 0 -> "${timeDifference.toDays()}d"
                    timeDifference.toHours() > 0 -> "${timeDifference.toHours()}h"
                    timeDifference.toMinutes() > 0 -> "${timeDifference.toMinutes()}m"
                    else -> stringResource(R.string.now)
                },
                color = MaterialTheme.colorScheme.outline
            )
        }
        notification.body?.let { Text(text = it, color = MaterialTheme.colorScheme.onSecondaryContainer) }
        if (isClicked.value) {
            Row(horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
                // Mark as read is offered only for unread notifications; delete is always offered
                // once expanded.
                if (notification.read_at == null) {
                    TextButton(onClick = MarkNotificationReadAction(viewModel, notification), modifier = modifierToHide) {
                        Text(text = stringResource(R.string.mark_as_read))
                    }
                }
                TextButton(onClick = DeleteNotificationAction(viewModel, notification, isClicked), modifier = modifierToHide) {
                    Text(text = stringResource(R.string.delete))
                }
            }
        }
    }
}
