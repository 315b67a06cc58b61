package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * The auto migration from 8 to 9.
 *
 * This class should be referenced only from the Room database that declares this auto migration.
 * Room will instantiate it and use it when performing migrations. Its dependencies should be kept
 * to a minimum, i.e you shouldn't rely on other dependencies, to be instantiated by Room if
 * they're needed.
 */
@Suppress(names = arrayOf("CLASS_NAME_INCORRECT", "LOCAL_VARIABLE_EARLY_DECLARATION", "LOCAL_VARIABLE_EARLY_DECLARATION", "RemoveRedundantQualifierName", "IMPLICIT_CAST_TO_ANY", "REDUNDANT_PROJECTION"))
internal class MBCDatabase_AutoMigration_8_9_Impl : Migration(8, 9) {
  override fun migrate(connection: SQLiteConnection) {
    // As with subtype, original_filename is added to both content tables as a nullable column. Old
    // rows stay valid with null, so no rebuild is needed.
    connection.execSQL("ALTER TABLE `ContentData` ADD COLUMN `original_filename` TEXT DEFAULT NULL")
    connection.execSQL("ALTER TABLE `KeyboardContentData` ADD COLUMN `original_filename` TEXT DEFAULT NULL")
  }
}
