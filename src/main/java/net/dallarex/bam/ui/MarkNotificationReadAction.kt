/*
 * Click handler that asks the view model to mark a single notification read, passing only that
 * notification's id.
 */
package net.dallarex.bam.ui

import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData
import net.dallarex.bam.viewModels.MainViewModel

internal class MarkNotificationReadAction(
        private val viewModel: MainViewModel,
        private val notification: NotificationData
) : () -> Unit {
    override fun invoke() {
        viewModel.markNotificationsRead(notification.id)
    }
}
