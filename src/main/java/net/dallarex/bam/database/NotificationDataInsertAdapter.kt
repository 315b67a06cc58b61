/*
 * Inserts NotificationData entities into the NotificationData table through Room's
 * EntityInsertAdapter, replacing a conflicting row; bind fills the six placeholders in createQuery
 * order.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData

class NotificationDataInsertAdapter() : EntityInsertAdapter<NotificationData>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `NotificationData` (`id`,`type`,`title`,`body`,`created_at`,`read_at`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: NotificationData) {
        // id, type and created_at are non-nullable and always bound as text; title, body and
        // read_at may be NULL.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.type)
        val title: String? = entity.title
        if (title == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, title)
        }
        val body: String? = entity.body
        if (body == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, body)
        }
        statement.bindText(5, entity.created_at)
        // read_at is stored as text as given, and a null value becomes SQL NULL.
        val read_at: String? = entity.read_at
        if (read_at == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, read_at)
        }
    }
}
