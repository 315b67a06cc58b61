/*
 * Flattens a ViewContentData and its nested Album, Creator, Dimensions and Owner objects into one
 * row of the ViewContentData table. It inserts the row through Room's EntityInsertAdapter and
 * replaces any conflicting row. createQuery lists twenty-three columns, and bind fills them in the
 * same order: the entity's own fields first, then the album, creator, dimensions and owner
 * columns. A null nested object sets all of its columns to SQL NULL, while a present Album,
 * Creator or Owner always supplies text for each of its columns.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Album
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Creator
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Owner
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData

class ViewContentDataInsertAdapter() : EntityInsertAdapter<ViewContentData>() {
    /**
     * These column names must match the table exactly, including view_content_id and the onwer_
     * columns, and the bind positions follow this list.
     */
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ViewContentData` (`can_edit`,`created_at`,`full`,`view_content_id`,`is_favorited`,`is_owner`,`preview`,`thumbnail`,`title`,`type`,`subtype`,`original_filename`,`updated_at`,`album_id`,`album_name`,`creator_id`,`creator_name`,`creator_type`,`dimensions_height`,`dimensions_width`,`onwer_id`,`onwer_name`,`onwer_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ViewContentData) {
        // Nullable booleans map true to 1, false to 0 and null to NULL; here even is_favorited is
        // nullable, unlike in the content update adapters.
        val _tmp: Int? = entity.can_edit?.let { if (it)  1 else  0 }
        if (_tmp == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, _tmp.toLong())
        }
        val created_at: String? = entity.created_at
        if (created_at == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, created_at)
        }
        val full: String? = entity.full
        if (full == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, full)
        }
        // The entity's id property fills the view_content_id column at position 4. It is
        // non-nullable, so it is always bound as text.
        statement.bindText(4, entity.id)
        val _tmp_1: Int? = entity.is_favorited?.let { if (it)  1 else  0 }
        if (_tmp_1 == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, _tmp_1.toLong())
        }
        val _tmp_2: Int? = entity.is_owner?.let { if (it)  1 else  0 }
        if (_tmp_2 == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, _tmp_2.toLong())
        }
        val preview: String? = entity.preview
        if (preview == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, preview)
        }
        val thumbnail: String? = entity.thumbnail
        if (thumbnail == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, thumbnail)
        }
        val title: String? = entity.title
        if (title == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, title)
        }
        val type: String? = entity.type
        if (type == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, type)
        }
        val subtype: String? = entity.subtype
        if (subtype == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, subtype)
        }
        val original_filename: String? = entity.original_filename
        if (original_filename == null) {
            statement.bindNull(12)
        } else {
            statement.bindText(12, original_filename)
        }
        val updated_at: String? = entity.updated_at
        if (updated_at == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, updated_at)
        }
        // Album, Creator and Owner fields are bound with bindText directly, so when the object
        // exists its columns are never NULL; only a missing object yields NULLs.
        val album: Album? = entity.album
        if (album != null) {
            statement.bindText(14, album.id)
            statement.bindText(15, album.name)
        } else {
            statement.bindNull(14)
            statement.bindNull(15)
        }
        val creator: Creator? = entity.creator
        if (creator != null) {
            statement.bindText(16, creator.id)
            statement.bindText(17, creator.name)
            statement.bindText(18, creator.type)
        } else {
            statement.bindNull(16)
            statement.bindNull(17)
            statement.bindNull(18)
        }
        // Dimensions works differently: its height and width are themselves nullable, so a present
        // Dimensions can still bind NULL for either side.
        val dimensions: Dimensions? = entity.dimensions
        if (dimensions != null) {
            val height: Int? = dimensions.height
            if (height == null) {
                statement.bindNull(19)
            } else {
                statement.bindLong(19, height.toLong())
            }
            val width: Int? = dimensions.width
            if (width == null) {
                statement.bindNull(20)
            } else {
                statement.bindLong(20, width.toLong())
            }
        } else {
            statement.bindNull(19)
            statement.bindNull(20)
        }
        // Owner fills the last three columns, 21 to 23; a column added to createQuery must also
        // get a bind at its matching position here.
        val owner: Owner? = entity.owner
        if (owner != null) {
            statement.bindText(21, owner.id)
            statement.bindText(22, owner.name)
            statement.bindText(23, owner.type)
        } else {
            statement.bindNull(21)
            statement.bindNull(22)
            statement.bindNull(23)
        }
    }
}
