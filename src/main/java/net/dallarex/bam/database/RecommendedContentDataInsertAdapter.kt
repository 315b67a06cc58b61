/*
 * Writes one RecommendedContentData object into RecommendedContentData with INSERT OR REPLACE, so
 * a clashing row is replaced and not rejected. bind fills eleven placeholders by index, following
 * the column order of createQuery. id and type are never null, and is_favorited always stores 1 or
 * 0. The other strings and is_owner may be NULL, and the nested dimensions object is spread over
 * height and width.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContentData

internal class RecommendedContentDataInsertAdapter : EntityInsertAdapter<RecommendedContentData>() {
  /**
   * The column order matches NewestContentData, so the two bind bodies use the same indexes. A
   * change to one table's columns does not carry over to the other.
   */
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `RecommendedContentData` (`id`,`thumbnail`,`type`,`is_favorited`,`is_owner`,`preview`,`full`,`title`,`download`,`height`,`width`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: RecommendedContentData) {
    statement.bindText(1, entity.id)
    val _tmp = entity.thumbnail
    if (_tmp == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmp)
    }
    statement.bindText(3, entity.type)
    // The non-null flag stores true as 1 and false as 0.
    statement.bindLong(4, (if (entity.is_favorited) 1 else 0).toLong())
    val _tmp_1 = entity.is_owner
    // A null is_owner is kept as NULL, so it stays apart from a stored false (0).
    val _tmp_2 = _tmp_1?.let { if (it) 1 else 0 }
    if (_tmp_2 == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmp_2.toLong())
    }
    val _tmp_3 = entity.preview
    if (_tmp_3 == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmp_3)
    }
    val _tmp_4 = entity.full
    if (_tmp_4 == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmp_4)
    }
    val _tmp_5 = entity.title
    if (_tmp_5 == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmp_5)
    }
    val _tmp_6 = entity.download
    if (_tmp_6 == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmp_6)
    }
    // A missing dimensions object clears both columns to NULL. When it is present, each side is
    // bound, or set to NULL, on its own.
    val _tmp_7 = entity.dimensions
    if (_tmp_7 != null) {
      val _tmp_8 = _tmp_7.height
      if (_tmp_8 == null) {
        statement.bindNull(10)
      } else {
        statement.bindLong(10, _tmp_8.toLong())
      }
      val _tmp_9 = _tmp_7.width
      if (_tmp_9 == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmp_9.toLong())
      }
    } else {
      statement.bindNull(10)
      statement.bindNull(11)
    }
  }
}
