package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * The auto migration from 5 to 6.
 *
 * This class should be referenced only from the Room database that declares this auto migration.
 * Room will instantiate it and use it when performing migrations. Its dependencies should be kept
 * to a minimum, i.e you shouldn't rely on other dependencies, to be instantiated by Room if
 * they're needed.
 */
@Suppress(names = arrayOf("CLASS_NAME_INCORRECT", "LOCAL_VARIABLE_EARLY_DECLARATION", "LOCAL_VARIABLE_EARLY_DECLARATION", "RemoveRedundantQualifierName", "IMPLICIT_CAST_TO_ANY", "REDUNDANT_PROJECTION"))
internal class MBCDatabase_AutoMigration_5_6_Impl : Migration(5, 6) {
  override fun migrate(connection: SQLiteConnection) {
    // The calendar table is new in version 6. Events is NOT NULL while every other non-key column
    // may be null, and IF NOT EXISTS tolerates a table that is already present.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `CalendarData` (`can_edit` INTEGER, `color` TEXT, `events` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`id`))")
  }
}
