/*
 * Deletes one notification by its id through the view model, then collapses that notification's
 * expanded action row.
 */
package net.dallarex.bam.ui

import androidx.compose.runtime.MutableState
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData
import net.dallarex.bam.viewModels.MainViewModel

internal class DeleteNotificationAction(
        private val viewModel: MainViewModel,
        private val notification: NotificationData,
        private val isClicked: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteNotifications(
                notification.id
        )
        // Reset only after the delete call, so the card folds its buttons.
        isClicked.value = false
    }
}
