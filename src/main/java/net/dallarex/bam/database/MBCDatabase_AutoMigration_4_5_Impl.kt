package net.dallarex.bam.database

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * The auto migration from 4 to 5.
 *
 * This class should be referenced only from the Room database that declares this auto migration.
 * Room will instantiate it and use it when performing migrations. Its dependencies should be kept
 * to a minimum, i.e you shouldn't rely on other dependencies, to be instantiated by Room if
 * they're needed.
 */
@Suppress(names = arrayOf("CLASS_NAME_INCORRECT", "LOCAL_VARIABLE_EARLY_DECLARATION", "LOCAL_VARIABLE_EARLY_DECLARATION", "RemoveRedundantQualifierName", "IMPLICIT_CAST_TO_ANY", "REDUNDANT_PROJECTION"))
internal class MBCDatabase_AutoMigration_4_5_Impl : Migration(4, 5) {
  override fun migrate(connection: SQLiteConnection) {
    // The rebuild creates the table under a temporary name, copies the rows, drops the old table
    // and renames. The copy fails if any old row holds null in a column that is NOT NULL here,
    // such as email or verified.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_UserDataData` (`email` TEXT NOT NULL, `has_password` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `pending_email` INTEGER NOT NULL, `subscriber` INTEGER, `token` TEXT, `verified` INTEGER NOT NULL, `isLoggedIn` INTEGER, `subscription_url` TEXT, `marketing_consent` INTEGER NOT NULL, `BAM` INTEGER, `android_user_hash` TEXT, `app_id` TEXT, `created_at` INTEGER, `intercom_email` TEXT, `ios_user_hash` TEXT, `intercom_name` TEXT, `user_id` TEXT, `web_user_hash` TEXT, PRIMARY KEY(`id`))")
    // The two column lists pair up by position, so they must name the same columns in the same
    // order. Any column left out would take its default or null.
    connection.execSQL("INSERT INTO `_new_UserDataData` (`email`,`has_password`,`id`,`name`,`pending_email`,`subscriber`,`token`,`verified`,`isLoggedIn`,`subscription_url`,`marketing_consent`,`BAM`,`android_user_hash`,`app_id`,`created_at`,`intercom_email`,`ios_user_hash`,`intercom_name`,`user_id`,`web_user_hash`) SELECT `email`,`has_password`,`id`,`name`,`pending_email`,`subscriber`,`token`,`verified`,`isLoggedIn`,`subscription_url`,`marketing_consent`,`BAM`,`android_user_hash`,`app_id`,`created_at`,`intercom_email`,`ios_user_hash`,`intercom_name`,`user_id`,`web_user_hash` FROM `UserDataData`")
    connection.execSQL("DROP TABLE `UserDataData`")
    connection.execSQL("ALTER TABLE `_new_UserDataData` RENAME TO `UserDataData`")
  }
}
