/*
 * Writes one ListInvitesData object into ListInvitesData with INSERT OR REPLACE, binding nine
 * placeholders in the query's column order. from, id, link, to, type and date_created are bound as
 * text with no null check. reusable is always 1 or 0, and the nullable used and as_admin flags
 * become 1, 0 or NULL.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvitesData

internal class ListInvitesDataInsertAdapter : EntityInsertAdapter<ListInvitesData>() {
  /**
   * from and to are SQL keywords, so the backticks around the column names are needed.
   */
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ListInvitesData` (`from`,`id`,`link`,`reusable`,`to`,`type`,`used`,`date_created`,`as_admin`) VALUES (?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ListInvitesData) {
    statement.bindText(1, entity.from)
    statement.bindText(2, entity.id)
    statement.bindText(3, entity.link)
    statement.bindLong(4, (if (entity.reusable) 1 else 0).toLong())
    statement.bindText(5, entity.to)
    statement.bindText(6, entity.type)
    val _tmp = entity.used
    val _tmp_1 = _tmp?.let { if (it) 1 else 0 }
    if (_tmp_1 == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmp_1.toLong())
    }
    statement.bindText(8, entity.date_created)
    val _tmp_2 = entity.as_admin
    val _tmp_3 = _tmp_2?.let { if (it) 1 else 0 }
    if (_tmp_3 == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmp_3.toLong())
    }
  }
}
