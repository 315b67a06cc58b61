/*
 * Adapts an index-and-item key function to the index-only form by looking up items at that index.
 */
package net.dallarex.bam.ui

import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData

internal class NotificationKeyFunction(
        private val key: (Int, NotificationData) -> Any,
        private val items: List<NotificationData>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
            key.invoke(index, items[index])
}
