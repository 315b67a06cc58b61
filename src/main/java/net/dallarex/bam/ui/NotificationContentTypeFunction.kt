package net.dallarex.bam.ui

import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData

internal class NotificationContentTypeFunction(
        private val items: List<NotificationData?>
) : (Int) -> Any?
{
    // Every item shares the same (null) content type
    override fun invoke(index: Int): Any? {
        // The item is read only for its bounds check, so an out-of-range index still throws.
        items[index]
        return null
    }
}
