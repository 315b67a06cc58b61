/*
 * Binds a KeyboardContentData to an UPDATE of its KeyboardContentData row, matched by id. It goes
 * through Room's EntityDeleteOrUpdateAdapter, which prepares the SQL from createQuery and calls
 * bind for each entity. The fifteen placeholders are fourteen SET values followed by the id for
 * the WHERE clause. Missing values become SQL NULL, booleans become 1 or 0, and the nested
 * Dimensions is spread over the height and width columns.
 */
package net.dallarex.bam.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions
import net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.KeyboardContentData

class KeyboardContentDataUpdateAdapter() : EntityDeleteOrUpdateAdapter<KeyboardContentData>() {
    /**
     * Unlike ContentData there is no is_training column, so height and width sit at positions 13
     * and 14. OR REPLACE lets SQLite delete another row whose unique value the update would
     * collide with, rather than fail.
     */
    protected override fun createQuery(): String = "UPDATE OR REPLACE `KeyboardContentData` SET `id` = ?,`thumbnail` = ?,`type` = ?,`subtype` = ?,`original_filename` = ?,`is_favorited` = ?,`is_owner` = ?,`preview` = ?,`full` = ?,`title` = ?,`download` = ?,`can_edit` = ?,`height` = ?,`width` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: KeyboardContentData) {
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
        // is_favorited is non-nullable and always binds 1 or 0; is_owner and can_edit below map
        // true to 1, false to 0 and null to NULL.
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
        // height and width are each nullable, so each can get NULL on its own; a missing
        // Dimensions sets both to NULL.
        val dimensions: Dimensions? = entity.dimensions
        if (dimensions != null) {
            val height: Int? = dimensions.height
            if (height == null) {
                statement.bindNull(13)
            } else {
                statement.bindLong(13, height.toLong())
            }
            val width: Int? = dimensions.width
            if (width == null) {
                statement.bindNull(14)
            } else {
                statement.bindLong(14, width.toLong())
            }
        } else {
            statement.bindNull(13)
            statement.bindNull(14)
        }
        // Position 15 is the WHERE id; binding the same id as position 1 keeps the key unchanged,
        // and if no row matches, nothing is updated.
        statement.bindText(15, entity.id)
    }
}
