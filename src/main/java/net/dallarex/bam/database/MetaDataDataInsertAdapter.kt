/*
 * Inserts MetaDataData entities into the MetaDataData table through Room's EntityInsertAdapter,
 * replacing any conflicting row. All six fields are nullable, so bind checks each one: a missing
 * value becomes SQL NULL, integers are bound as longs and strings as text.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData

class MetaDataDataInsertAdapter() : EntityInsertAdapter<MetaDataData>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `MetaDataData` (`primary_key`,`description`,`icon`,`image`,`status`,`title`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: MetaDataData) {
        // primary_key is an Int? widened to Long for bindLong; null is bound as NULL rather than
        // as a number.
        val primary_key: Int? = entity.primary_key
        if (primary_key == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, primary_key.toLong())
        }
        val description: String? = entity.description
        if (description == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, description)
        }
        val icon: String? = entity.icon
        if (icon == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, icon)
        }
        val image: String? = entity.image
        if (image == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, image)
        }
        // status is an Int? widened to Long in the same way as primary_key, so status 1 binds 1L.
        val status: Int? = entity.status
        if (status == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, status.toLong())
        }
        val title: String? = entity.title
        if (title == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, title)
        }
    }
}
