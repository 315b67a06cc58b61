/*
 * Updates the ViewContentData row whose view_content_id equals entity.id, overwriting 23 columns
 * from the entity. bind fills the 23 SET values in query order, then the WHERE key at position 24.
 * The nested album, creator, dimensions and owner objects are spread over prefixed columns, and a
 * null object sets all of its columns to NULL. The nullable booleans become 1, 0 or NULL.
 */
package net.dallarex.bam.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData

internal class ViewContentDataUpdateAdapter : EntityDeleteOrUpdateAdapter<ViewContentData>() {
  /**
   * The key column is view_content_id, filled from entity.id. A clash caused by the new values
   * deletes the clashing row because of OR REPLACE.
   */
  protected override fun createQuery(): String = "UPDATE OR REPLACE `ViewContentData` SET `can_edit` = ?,`created_at` = ?,`full` = ?,`view_content_id` = ?,`is_favorited` = ?,`is_owner` = ?,`preview` = ?,`thumbnail` = ?,`title` = ?,`type` = ?,`subtype` = ?,`original_filename` = ?,`updated_at` = ?,`album_id` = ?,`album_name` = ?,`creator_id` = ?,`creator_name` = ?,`creator_type` = ?,`dimensions_height` = ?,`dimensions_width` = ?,`onwer_id` = ?,`onwer_name` = ?,`onwer_type` = ? WHERE `view_content_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ViewContentData) {
    val _tmp = entity.can_edit
    // can_edit, is_favorited and is_owner are all nullable here, so each is stored as 1, 0 or
    // NULL. For example, can_edit false gives 0 and null gives NULL.
    val _tmp_1 = _tmp?.let { if (it) 1 else 0 }
    if (_tmp_1 == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmp_1.toLong())
    }
    val _tmp_2 = entity.created_at
    if (_tmp_2 == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmp_2)
    }
    val _tmp_3 = entity.full
    if (_tmp_3 == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmp_3)
    }
    // Position 4 gets entity.id for view_content_id. The same value is bound again at 24 for the
    // WHERE clause, so the key is written back unchanged.
    statement.bindText(4, entity.id)
    val _tmp_4 = entity.is_favorited
    val _tmp_5 = _tmp_4?.let { if (it) 1 else 0 }
    if (_tmp_5 == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmp_5.toLong())
    }
    val _tmp_6 = entity.is_owner
    val _tmp_7 = _tmp_6?.let { if (it) 1 else 0 }
    if (_tmp_7 == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmp_7.toLong())
    }
    val _tmp_8 = entity.preview
    if (_tmp_8 == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmp_8)
    }
    val _tmp_9 = entity.thumbnail
    if (_tmp_9 == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmp_9)
    }
    val _tmp_10 = entity.title
    if (_tmp_10 == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmp_10)
    }
    // type is nullable in this entity, unlike in the insert adapters, so it may be stored as NULL.
    val _tmp_11 = entity.type
    if (_tmp_11 == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmp_11)
    }
    val _tmp_12 = entity.subtype
    if (_tmp_12 == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmp_12)
    }
    val _tmp_13 = entity.original_filename
    if (_tmp_13 == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmp_13)
    }
    val _tmp_14 = entity.updated_at
    if (_tmp_14 == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmp_14)
    }
    // When album is present, its id and name are bound straight as text. When album is null, both
    // columns are cleared, so an update without an album wipes any album values stored before.
    val _tmp_15 = entity.album
    if (_tmp_15 != null) {
      statement.bindText(14, _tmp_15.id)
      statement.bindText(15, _tmp_15.name)
    } else {
      statement.bindNull(14)
      statement.bindNull(15)
    }
    // A null creator clears all three creator columns at once. Otherwise id, name and type go into
    // positions 16 to 18.
    val _tmp_16 = entity.creator
    if (_tmp_16 != null) {
      statement.bindText(16, _tmp_16.id)
      statement.bindText(17, _tmp_16.name)
      statement.bindText(18, _tmp_16.type)
    } else {
      statement.bindNull(16)
      statement.bindNull(17)
      statement.bindNull(18)
    }
    // Unlike album and creator, dimensions has nullable inner fields. Height and width are each
    // checked, so one side can be NULL while the other holds a number.
    val _tmp_17 = entity.dimensions
    if (_tmp_17 != null) {
      val _tmp_18 = _tmp_17.height
      if (_tmp_18 == null) {
        statement.bindNull(19)
      } else {
        statement.bindLong(19, _tmp_18.toLong())
      }
      val _tmp_19 = _tmp_17.width
      if (_tmp_19 == null) {
        statement.bindNull(20)
      } else {
        statement.bindLong(20, _tmp_19.toLong())
      }
    } else {
      statement.bindNull(19)
      statement.bindNull(20)
    }
    // owner follows the creator pattern: three text columns at 21 to 23, or three NULLs when owner
    // is absent.
    val _tmp_20 = entity.owner
    if (_tmp_20 != null) {
      statement.bindText(21, _tmp_20.id)
      statement.bindText(22, _tmp_20.name)
      statement.bindText(23, _tmp_20.type)
    } else {
      statement.bindNull(21)
      statement.bindNull(22)
      statement.bindNull(23)
    }
    // This is the WHERE key that picks the row to update, and it must equal the value bound at
    // position 4.
    statement.bindText(24, entity.id)
  }
}
