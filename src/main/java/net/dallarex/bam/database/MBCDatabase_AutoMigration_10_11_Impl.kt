/*
 * Moves the schema from version 10 to 11 by adding a nullable INTEGER is_training column to
 * ContentData and to AlbumsData. Rows that already exist get NULL.
 */
package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class MBCDatabase_AutoMigration_10_11_Impl : Migration(10, 11) {
  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `ContentData` ADD COLUMN `is_training` INTEGER DEFAULT NULL")
    connection.execSQL("ALTER TABLE `AlbumsData` ADD COLUMN `is_training` INTEGER DEFAULT NULL")
  }
}
