package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * The auto migration from 9 to 10.
 *
 * This class should be referenced only from the Room database that declares this auto migration.
 * Room will instantiate it and use it when performing migrations. Its dependencies should be kept
 * to a minimum, i.e you shouldn't rely on other dependencies, to be instantiated by Room if
 * they're needed.
 */
@Suppress(names = arrayOf("CLASS_NAME_INCORRECT", "LOCAL_VARIABLE_EARLY_DECLARATION", "LOCAL_VARIABLE_EARLY_DECLARATION", "RemoveRedundantQualifierName", "IMPLICIT_CAST_TO_ANY", "REDUNDANT_PROJECTION"))
internal class MBCDatabase_AutoMigration_9_10_Impl : Migration(9, 10) {
  override fun migrate(connection: SQLiteConnection) {
    // ViewContentData gets the two columns the other content tables gained in versions 8 and 9.
    // There is one ALTER per column because SQLite adds a single column per statement.
    connection.execSQL("ALTER TABLE `ViewContentData` ADD COLUMN `subtype` TEXT DEFAULT NULL")
    connection.execSQL("ALTER TABLE `ViewContentData` ADD COLUMN `original_filename` TEXT DEFAULT NULL")
  }
}
