/*
 * Moves the schema from version 1 to 2 by adding disabled (INTEGER) and disabled_reason (TEXT) to
 * ViewTeamData. Both are NULL for rows that already exist.
 */
package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class MBCDatabase_AutoMigration_1_2_Impl : Migration(1, 2) {
  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `ViewTeamData` ADD COLUMN `disabled` INTEGER DEFAULT NULL")
    connection.execSQL("ALTER TABLE `ViewTeamData` ADD COLUMN `disabled_reason` TEXT DEFAULT NULL")
  }
}
