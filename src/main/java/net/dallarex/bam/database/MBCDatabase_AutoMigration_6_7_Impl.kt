package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * The auto migration from 6 to 7.
 *
 * This class should be referenced only from the Room database that declares this auto migration.
 * Room will instantiate it and use it when performing migrations. Its dependencies should be kept
 * to a minimum, i.e you shouldn't rely on other dependencies, to be instantiated by Room if
 * they're needed.
 */
@Suppress(names = arrayOf("CLASS_NAME_INCORRECT", "LOCAL_VARIABLE_EARLY_DECLARATION", "LOCAL_VARIABLE_EARLY_DECLARATION", "RemoveRedundantQualifierName", "IMPLICIT_CAST_TO_ANY", "REDUNDANT_PROJECTION"))
internal class MBCDatabase_AutoMigration_6_7_Impl : Migration(6, 7) {
  override fun migrate(connection: SQLiteConnection) {
    // Adding a nullable column keeps existing rows valid without a rebuild. Every old user row
    // reads null for interests until it is written.
    connection.execSQL("ALTER TABLE `UserDataData` ADD COLUMN `interests` TEXT DEFAULT NULL")
  }
}
