/*
 * Stores an AspectRatio's single square flag in the AspectRatio table through Room's
 * EntityInsertAdapter, replacing any row it conflicts with.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio

class AspectRatioInsertAdapter() : EntityInsertAdapter<AspectRatio>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `AspectRatio` (`square`) VALUES (?)"

    protected override fun bind(statement: SQLiteStatement, entity: AspectRatio) {
        // SQLite has no boolean type, so true binds 1, false binds 0 and null stays NULL.
        val _tmp: Int? = entity.square?.let { if (it)  1 else  0 }
        if (_tmp == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, _tmp.toLong())
        }
    }
}
