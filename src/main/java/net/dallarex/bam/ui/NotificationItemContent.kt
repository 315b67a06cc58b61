package net.dallarex.bam.ui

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

internal class NotificationItemContent(
        private val items: List<NotificationData>,
        private val notifications: List<NotificationData>,
        private val modifierToHide: Modifier,
        private val viewModel: MainViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Rows are read from items, but the last-row check below uses notifications.size.
        items[index].let { notification ->
            val topCornerSize = animateDpAsState(
                targetValue = if (index == 0) 18.dp else 0.dp, label = ""
            )
            // Only the row whose index is the last of notifications gets rounded bottom corners.
            val bottomCornerSize = animateDpAsState(
                targetValue = if (index + 1 == notifications.size) 18.dp else 0.dp, label = ""
            )
            // Remembered per composed item, so it starts false and is shared with the card
            // content.
            val isClicked = remember { mutableStateOf(false) }
            // The fraction separator is turned into ':' so the timestamp matches this pattern
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss:SSSSSS'Z'")
            // Any other timestamp shape, such as fewer than six fraction digits or no trailing Z,
            // throws here during composition.
            val localDateTime = LocalDateTime.parse(notification.created_at.replace(".", ":"), formatter)
            // The timestamp is treated as UTC and converted to the same instant, so the result is
            // elapsed time whatever the device zone is, and negative for future timestamps.
            val timeDifference = Duration.between(
                localDateTime.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()),
                OffsetDateTime.now()
            )
            // Remembered so the same source is kept across recompositions.
            val interactionSource = remember { MutableInteractionSource() }
            // animateContentSize animates the card's size when its content changes size.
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
