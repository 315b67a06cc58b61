/*
 * Writes one ContentData object as a row of the ContentData table, and a row that clashes on a key
 * or unique value is deleted and replaced rather than causing a failure. createQuery gives the
 * INSERT OR REPLACE text with fifteen placeholders, and bind fills them by 1-based index in that
 * text's column order, so the two must change together. Nullable strings and flags become SQL
 * NULL. Booleans are stored as the integers 1 or 0, and the nested dimensions object is spread
 * over the height and width columns.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData

internal class ContentDataInsertAdapter : EntityInsertAdapter<ContentData>() {
  /**
   * Placeholder positions follow this column list: id is 1 and width is 15. A new column needs
   * both a ? here and a bind call at the matching index.
   */
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ContentData` (`id`,`thumbnail`,`type`,`subtype`,`original_filename`,`is_favorited`,`is_owner`,`preview`,`full`,`title`,`download`,`can_edit`,`is_training`,`height`,`width`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ContentData) {
    statement.bindText(1, entity.id)
    val _tmp = entity.thumbnail
    if (_tmp == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmp)
    }
    statement.bindText(3, entity.type)
    val _tmp_1 = entity.subtype
    if (_tmp_1 == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmp_1)
    }
    val _tmp_2 = entity.original_filename
    if (_tmp_2 == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmp_2)
    }
    // is_favorited cannot be null, so it is always written as 1 for true or 0 for false.
    statement.bindLong(6, (if (entity.is_favorited) 1 else 0).toLong())
    val _tmp_3 = entity.is_owner
    // A null is_owner is kept as NULL and not turned into 0, so "not set" stays apart from false.
    // For example, true gives 1, false gives 0 and null gives NULL.
    val _tmp_4 = _tmp_3?.let { if (it) 1 else 0 }
    if (_tmp_4 == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmp_4.toLong())
    }
    val _tmp_5 = entity.preview
    if (_tmp_5 == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmp_5)
    }
    val _tmp_6 = entity.full
    if (_tmp_6 == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmp_6)
    }
    val _tmp_7 = entity.title
    if (_tmp_7 == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmp_7)
    }
    val _tmp_8 = entity.download
    if (_tmp_8 == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmp_8)
    }
    val _tmp_9 = entity.can_edit
    val _tmp_10 = _tmp_9?.let { if (it) 1 else 0 }
    if (_tmp_10 == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmp_10.toLong())
    }
    // is_training is nullable in the table because migration 10→11 adds it as INTEGER DEFAULT
    // NULL.
    val _tmp_11 = entity.is_training
    val _tmp_12 = _tmp_11?.let { if (it) 1 else 0 }
    if (_tmp_12 == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmp_12.toLong())
    }
    // With no dimensions object, both columns are NULL. With one, height and width are checked on
    // their own, so a dimensions value that has only a width stores NULL height and a number for
    // width.
    val _tmp_13 = entity.dimensions
    if (_tmp_13 != null) {
      val _tmp_14 = _tmp_13.height
      if (_tmp_14 == null) {
        statement.bindNull(14)
      } else {
        statement.bindLong(14, _tmp_14.toLong())
      }
      val _tmp_15 = _tmp_13.width
      if (_tmp_15 == null) {
        statement.bindNull(15)
      } else {
        statement.bindLong(15, _tmp_15.toLong())
      }
    } else {
      statement.bindNull(14)
      statement.bindNull(15)
    }
  }
}
