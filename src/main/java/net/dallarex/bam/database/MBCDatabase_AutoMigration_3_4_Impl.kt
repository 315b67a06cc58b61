package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * The auto migration from 3 to 4.
 *
 * This class should be referenced only from the Room database that declares this auto migration.
 * Room will instantiate it and use it when performing migrations. Its dependencies should be kept
 * to a minimum, i.e you shouldn't rely on other dependencies, to be instantiated by Room if
 * they're needed.
 */
@Suppress(names = arrayOf("CLASS_NAME_INCORRECT", "LOCAL_VARIABLE_EARLY_DECLARATION", "LOCAL_VARIABLE_EARLY_DECLARATION", "RemoveRedundantQualifierName", "IMPLICIT_CAST_TO_ANY", "REDUNDANT_PROJECTION"))
internal class MBCDatabase_AutoMigration_3_4_Impl : Migration(3, 4) {
  override fun migrate(connection: SQLiteConnection) {
    // Sticker tables are new in version 4, so they are only created and have no rows to copy.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `StickerSet` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `owner_id` TEXT NOT NULL, `owner_name` TEXT NOT NULL, `owner_type` TEXT NOT NULL, `sticker_count` INTEGER NOT NULL, `stickers` TEXT NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`full` TEXT NOT NULL, `height` INTEGER NOT NULL, `id` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `width` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    // Title and body become nullable. SQLite cannot relax NOT NULL in place, so the table is
    // rebuilt under a temporary name.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_NotificationData` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT, `body` TEXT, `created_at` TEXT NOT NULL, `read_at` TEXT, PRIMARY KEY(`id`))")
    connection.execSQL("INSERT INTO `_new_NotificationData` (`id`,`type`,`title`,`body`,`created_at`,`read_at`) SELECT `id`,`type`,`title`,`body`,`created_at`,`read_at` FROM `NotificationData`")
    connection.execSQL("DROP TABLE `NotificationData`")
    // The rename only works after the drop has freed the original name.
    connection.execSQL("ALTER TABLE `_new_NotificationData` RENAME TO `NotificationData`")
  }
}
