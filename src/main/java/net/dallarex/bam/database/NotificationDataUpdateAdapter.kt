/*
 * Updates the stored NotificationData row whose id matches the entity's id by rewriting all six
 * columns from it. bind fills the six SET values in query order and then the WHERE key at position
 * 7.
 */
package net.dallarex.bam.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData

internal class NotificationDataUpdateAdapter : EntityDeleteOrUpdateAdapter<NotificationData>() {
  /**
   * With OR REPLACE, a constraint clash caused by the new values deletes the clashing row instead
   * of failing the update.
   */
  protected override fun createQuery(): String = "UPDATE OR REPLACE `NotificationData` SET `id` = ?,`type` = ?,`title` = ?,`body` = ?,`created_at` = ?,`read_at` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: NotificationData) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.type)
    val _tmp = entity.title
    if (_tmp == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmp)
    }
    val _tmp_1 = entity.body
    if (_tmp_1 == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmp_1)
    }
    statement.bindText(5, entity.created_at)
    val _tmp_2 = entity.read_at
    if (_tmp_2 == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmp_2)
    }
    // Position 7 is the WHERE key. It reuses entity.id, so the id in SET writes back the same
    // value and the row keeps its key.
    statement.bindText(7, entity.id)
  }
}
