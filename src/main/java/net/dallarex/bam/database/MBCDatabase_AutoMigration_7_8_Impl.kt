package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * The auto migration from 7 to 8.
 *
 * This class should be referenced only from the Room database that declares this auto migration.
 * Room will instantiate it and use it when performing migrations. Its dependencies should be kept
 * to a minimum, i.e you shouldn't rely on other dependencies, to be instantiated by Room if
 * they're needed.
 */
@Suppress(names = arrayOf("CLASS_NAME_INCORRECT", "LOCAL_VARIABLE_EARLY_DECLARATION", "LOCAL_VARIABLE_EARLY_DECLARATION", "RemoveRedundantQualifierName", "IMPLICIT_CAST_TO_ANY", "REDUNDANT_PROJECTION"))
internal class MBCDatabase_AutoMigration_7_8_Impl : Migration(7, 8) {
  override fun migrate(connection: SQLiteConnection) {
    // Both content tables gain the same nullable subtype column so their schemas stay in step.
    // Existing rows get null, and no data is copied.
    connection.execSQL("ALTER TABLE `ContentData` ADD COLUMN `subtype` TEXT DEFAULT NULL")
    connection.execSQL("ALTER TABLE `KeyboardContentData` ADD COLUMN `subtype` TEXT DEFAULT NULL")
  }
}
