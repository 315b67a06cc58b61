/*
 * Moves the schema from version 11 to 12 without running any SQL statement.
 */
package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

internal class MBCDatabase_AutoMigration_11_12_Impl : Migration(11, 12) {
  override fun migrate(connection: SQLiteConnection) {
  }
}
