/*
 * Binds a ContentData to an UPDATE of its existing ContentData row, matched by id. Room's
 * EntityDeleteOrUpdateAdapter prepares the statement from createQuery and calls bind for each
 * entity. bind fills the sixteen placeholders in order: fifteen SET values, then the id again for
 * the WHERE clause. Missing strings and flags become SQL NULL, booleans become 1 or 0, and the
 * nested Dimensions is flattened into the height and width columns.
 */
package net.dallarex.bam.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions

class ContentDataUpdateAdapter() : EntityDeleteOrUpdateAdapter<ContentData>() {
    /**
     * OR REPLACE means that if the updated values collide with a uniqueness constraint held by
     * another row, SQLite deletes that row instead of failing the update.
     */
    protected override fun createQuery(): String = "UPDATE OR REPLACE `ContentData` SET `id` = ?,`thumbnail` = ?,`type` = ?,`subtype` = ?,`original_filename` = ?,`is_favorited` = ?,`is_owner` = ?,`preview` = ?,`full` = ?,`title` = ?,`download` = ?,`can_edit` = ?,`is_training` = ?,`height` = ?,`width` = ? WHERE `id` = ?"

    /**
     * Indices are 1-based and must follow the placeholder order in createQuery; adding or
     * reordering a column means renumbering every bind after it.
     */
    protected override fun bind(statement: SQLiteStatement, entity: ContentData) {
        statement.bindText(1, entity.id)
        val thumbnail: String? = entity.thumbnail
        if (thumbnail == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, thumbnail)
        }
        statement.bindText(3, entity.type)
        val subtype: String? = entity.subtype
        if (subtype == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, subtype)
        }
        val original_filename: String? = entity.original_filename
        if (original_filename == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, original_filename)
        }
        // is_favorited is non-nullable, so it is always 1 or 0, unlike the nullable flags that
        // follow, where null becomes NULL.
        statement.bindLong(6, if (entity.is_favorited) 1L else 0L)
        val _tmp: Int? = entity.is_owner?.let { if (it)  1 else  0 }
        if (_tmp == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, _tmp.toLong())
        }
        val preview: String? = entity.preview
        if (preview == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, preview)
        }
        val full: String? = entity.full
        if (full == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, full)
        }
        val title: String? = entity.title
        if (title == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, title)
        }
        val download: String? = entity.download
        if (download == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, download)
        }
        val _tmp_1: Int? = entity.can_edit?.let { if (it)  1 else  0 }
        if (_tmp_1 == null) {
            statement.bindNull(12)
        } else {
            statement.bindLong(12, _tmp_1.toLong())
        }
        val _tmp_2: Int? = entity.is_training?.let { if (it)  1 else  0 }
        if (_tmp_2 == null) {
            statement.bindNull(13)
        } else {
            statement.bindLong(13, _tmp_2.toLong())
        }
        // A null Dimensions and a Dimensions with both sides null are stored the same way, as NULL
        // height and NULL width.
        val dimensions: Dimensions? = entity.dimensions
        if (dimensions != null) {
            val height: Int? = dimensions.height
            if (height == null) {
                statement.bindNull(14)
            } else {
                statement.bindLong(14, height.toLong())
            }
            val width: Int? = dimensions.width
            if (width == null) {
                statement.bindNull(15)
            } else {
                statement.bindLong(15, width.toLong())
            }
        } else {
            statement.bindNull(14)
            statement.bindNull(15)
        }
        // The WHERE id repeats the first SET value, so the row keeps its key; an id with no
        // matching row updates nothing.
        statement.bindText(16, entity.id)
    }
}
