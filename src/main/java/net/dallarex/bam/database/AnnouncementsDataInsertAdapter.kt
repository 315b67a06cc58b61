/*
 * Writes AnnouncementsData entities into the AnnouncementsData table: Room's EntityInsertAdapter
 * prepares the SQL from createQuery and calls bind for each entity, and a row with a conflicting
 * key is replaced.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.dallarex.bam.data.constants.models.apiModels.announcements.AnnouncementsData

class AnnouncementsDataInsertAdapter() : EntityInsertAdapter<AnnouncementsData>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `AnnouncementsData` (`id`,`image`,`link`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: AnnouncementsData) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.image)
        // A null link becomes SQL NULL.
        val link: String? = entity.link
        if (link == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, link)
        }
    }
}
