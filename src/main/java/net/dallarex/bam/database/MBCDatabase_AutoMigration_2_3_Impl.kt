package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * The auto migration from 2 to 3.
 *
 * This class should be referenced only from the Room database that declares this auto migration.
 * Room will instantiate it and use it when performing migrations. Its dependencies should be kept
 * to a minimum, i.e you shouldn't rely on other dependencies, to be instantiated by Room if
 * they're needed.
 */
@Suppress(names = arrayOf("CLASS_NAME_INCORRECT", "LOCAL_VARIABLE_EARLY_DECLARATION", "LOCAL_VARIABLE_EARLY_DECLARATION", "RemoveRedundantQualifierName", "IMPLICIT_CAST_TO_ANY", "REDUNDANT_PROJECTION"))
internal class MBCDatabase_AutoMigration_2_3_Impl : Migration(2, 3) {
  /**
   * Creates the notification table new in version 3. IF NOT EXISTS lets the statement pass if the
   * table is already there, and only read_at may be null.
   */
  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("CREATE TABLE IF NOT EXISTS `NotificationData` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `created_at` TEXT NOT NULL, `read_at` TEXT, PRIMARY KEY(`id`))")
  }
}
