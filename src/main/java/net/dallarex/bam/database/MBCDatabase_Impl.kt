/*
 * Defines the version 12 schema for MBCDatabase and provides its single DAO. createOpenDelegate
 * returns a delegate whose callbacks the Room runtime drives. createAllTables builds 20 entity
 * tables plus room_master_table in a new file, onPreMigrate and the chain from
 * createAutoMigrations upgrade an older file, onValidateSchema then checks every table's shape,
 * and onOpen starts change tracking. The same 20 table names, in the same order, appear in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so any entity change means editing all five together. getMbcDao creates one MBCDao_Impl on its
 * first call and reuses it.
 */
package net.dallarex.bam.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * Concrete MBCDatabase that Room instantiates. It holds no table data itself: the schema text, the
 * validation rules, the tracked table list and the migration chain are all fixed in the methods
 * below and must agree with each other.
 */
internal class MBCDatabase_Impl : MBCDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to getMbcDao still build
   * exactly one MBCDao_Impl for this database instance. Passing this lets the DAO run its queries
   * on this database.
   */
  private val _mBCDao: Lazy<MBCDao> = lazy {
    MBCDao_Impl(this)
  }

  /**
   * Room calls this to get the delegate for opening, creating, upgrading and checking the file.
   * Nothing is cached here, so each call builds a new anonymous delegate object.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 12 is the schema version. The chain in createAutoMigrations also ends at 12, so both must
    // move together. The first hash string must equal the value that createAllTables writes into
    // room_master_table, because Room compares the stored identity hash on open to detect a schema
    // that changed without a version change.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(12, "65c311a5e74abf8bde7f310f2468f545", "f9e88aee7683ffd92347ceab814664b3") {
      // Runs on a fresh file only. Every statement uses IF NOT EXISTS, so running it again against
      // tables that already exist changes nothing. The column order and NOT NULL flags here must
      // match the expected TableInfo built in onValidateSchema, or the first upgrade of an older
      // file will fail validation.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The single column is also the whole primary key, so two rows can never hold the same
        // token string.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TokenData` (`token` TEXT NOT NULL, PRIMARY KEY(`token`))")
        // Of the 21 columns, seven are NOT NULL: email, has_password, id, name, pending_email,
        // verified and marketing_consent. Only id forms the primary key. INTEGER columns here come
        // back as 0 or 1 or as numbers. Nullable ones such as subscriber or isLoggedIn can also
        // hold NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UserDataData` (`email` TEXT NOT NULL, `has_password` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `pending_email` INTEGER NOT NULL, `subscriber` INTEGER, `token` TEXT, `verified` INTEGER NOT NULL, `isLoggedIn` INTEGER, `subscription_url` TEXT, `marketing_consent` INTEGER NOT NULL, `interests` TEXT, `BAM` INTEGER, `android_user_hash` TEXT, `app_id` TEXT, `created_at` INTEGER, `intercom_email` TEXT, `ios_user_hash` TEXT, `intercom_name` TEXT, `user_id` TEXT, `web_user_hash` TEXT, PRIMARY KEY(`id`))")
        // 15 columns keyed by id, with only id, type and is_favorited declared NOT NULL.
        // KeyboardContentData below has the same layout except that it has no is_training column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ContentData` (`id` TEXT NOT NULL, `thumbnail` TEXT, `type` TEXT NOT NULL, `subtype` TEXT, `original_filename` TEXT, `is_favorited` INTEGER NOT NULL, `is_owner` INTEGER, `preview` TEXT, `full` TEXT, `title` TEXT, `download` TEXT, `can_edit` INTEGER, `is_training` INTEGER, `height` INTEGER, `width` INTEGER, PRIMARY KEY(`id`))")
        // A nullable INTEGER PRIMARY KEY with AUTOINCREMENT is SQLite's rowid alias. Inserting
        // NULL into primaryKey makes SQLite assign a value larger than any it has used before in
        // this table, so deleted keys are not reused.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TaxonomyData` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT, `teams` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AlbumsData` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnails` TEXT, `content_count` TEXT, `image` TEXT, `permissions` TEXT, `is_training` INTEGER, PRIMARY KEY(`id`))")
        // Same columns as ContentData minus is_training, giving 14. Rows are independent of
        // ContentData, since no foreign key links the two tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `KeyboardContentData` (`id` TEXT NOT NULL, `thumbnail` TEXT, `type` TEXT NOT NULL, `subtype` TEXT, `original_filename` TEXT, `is_favorited` INTEGER NOT NULL, `is_owner` INTEGER, `preview` TEXT, `full` TEXT, `title` TEXT, `download` TEXT, `can_edit` INTEGER, `height` INTEGER, `width` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AnnouncementsData` (`id` TEXT NOT NULL, `image` TEXT NOT NULL, `link` TEXT, PRIMARY KEY(`id`))")
        // RecommendedContentData and NewestContentData on the next line share an identical
        // 11-column layout. Compared with ContentData, they lack subtype, original_filename,
        // can_edit and is_training.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `RecommendedContentData` (`id` TEXT NOT NULL, `thumbnail` TEXT, `type` TEXT NOT NULL, `is_favorited` INTEGER NOT NULL, `is_owner` INTEGER, `preview` TEXT, `full` TEXT, `title` TEXT, `download` TEXT, `height` INTEGER, `width` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `NewestContentData` (`id` TEXT NOT NULL, `thumbnail` TEXT, `type` TEXT NOT NULL, `is_favorited` INTEGER NOT NULL, `is_owner` INTEGER, `preview` TEXT, `full` TEXT, `title` TEXT, `download` TEXT, `height` INTEGER, `width` INTEGER, PRIMARY KEY(`id`))")
        // Another AUTOINCREMENT rowid key, here named primary_key. Every other column is nullable,
        // so a row may carry only the generated key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MetaDataData` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT, `description` TEXT, `icon` TEXT, `image` TEXT, `status` INTEGER, `title` TEXT)")
        // Only disabled and disabled_reason may be NULL. ViewKeyboardTeamData below has the other
        // four columns with the same types and constraints.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ViewTeamData` (`albums` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `permissions` TEXT NOT NULL, `disabled` INTEGER, `disabled_reason` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TeamMembersData` (`email` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `role` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The key column is view_content_id rather than id, which is where this table differs from
        // the other content tables. Every one of its other 22 columns is nullable, including
        // is_favorited, which is NOT NULL in ContentData.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ViewContentData` (`can_edit` INTEGER, `created_at` TEXT, `full` TEXT, `view_content_id` TEXT NOT NULL, `is_favorited` INTEGER, `is_owner` INTEGER, `preview` TEXT, `thumbnail` TEXT, `title` TEXT, `type` TEXT, `subtype` TEXT, `original_filename` TEXT, `updated_at` TEXT, `album_id` TEXT, `album_name` TEXT, `creator_id` TEXT, `creator_name` TEXT, `creator_type` TEXT, `dimensions_height` INTEGER, `dimensions_width` INTEGER, `onwer_id` TEXT, `onwer_name` TEXT, `onwer_type` TEXT, PRIMARY KEY(`view_content_id`))")
        // A single-column INTEGER primary key, even when declared as a table constraint, is a
        // rowid alias in SQLite. As a result, square holds integer keys, and inserting NULL there
        // gets a new rowid instead of a NULL key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AspectRatio` (`square` INTEGER, PRIMARY KEY(`square`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ViewKeyboardTeamData` (`albums` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `permissions` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // from and to are SQL keywords, so the backticks are required for this statement to parse.
        // The same holds for any query that names these columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ListInvitesData` (`from` TEXT NOT NULL, `id` TEXT NOT NULL, `link` TEXT NOT NULL, `reusable` INTEGER NOT NULL, `to` TEXT NOT NULL, `type` TEXT NOT NULL, `used` INTEGER, `date_created` TEXT NOT NULL, `as_admin` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `NotificationData` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT, `body` TEXT, `created_at` TEXT NOT NULL, `read_at` TEXT, PRIMARY KEY(`id`))")
        // StickerSet and Sticker on the next line declare every column NOT NULL, so inserts must
        // supply all fields.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `StickerSet` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `owner_id` TEXT NOT NULL, `owner_name` TEXT NOT NULL, `owner_type` TEXT NOT NULL, `sticker_count` INTEGER NOT NULL, `stickers` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`full` TEXT NOT NULL, `height` INTEGER NOT NULL, `id` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `width` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CalendarData` (`can_edit` INTEGER, `color` TEXT, `events` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`id`))")
        // Room's bookkeeping table. It is created last, after all entity tables, and is absent
        // from dropAllTables, so the identity record outlives a drop of the entity tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row however many times
        // this runs. The hash literal must stay identical to the first hash passed to the delegate
        // constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65c311a5e74abf8bde7f310f2468f545')")
      }

      // Drops the 20 entity tables in the same order they are created, leaving room_master_table
      // in place. Room calls this when it rebuilds the schema destructively and then calls
      // createAllTables. IF EXISTS keeps the call from failing when a table is already gone.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `TokenData`")
        connection.execSQL("DROP TABLE IF EXISTS `UserDataData`")
        connection.execSQL("DROP TABLE IF EXISTS `ContentData`")
        connection.execSQL("DROP TABLE IF EXISTS `TaxonomyData`")
        connection.execSQL("DROP TABLE IF EXISTS `AlbumsData`")
        connection.execSQL("DROP TABLE IF EXISTS `KeyboardContentData`")
        connection.execSQL("DROP TABLE IF EXISTS `AnnouncementsData`")
        connection.execSQL("DROP TABLE IF EXISTS `RecommendedContentData`")
        connection.execSQL("DROP TABLE IF EXISTS `NewestContentData`")
        connection.execSQL("DROP TABLE IF EXISTS `MetaDataData`")
        connection.execSQL("DROP TABLE IF EXISTS `ViewTeamData`")
        connection.execSQL("DROP TABLE IF EXISTS `TeamMembersData`")
        connection.execSQL("DROP TABLE IF EXISTS `ViewContentData`")
        connection.execSQL("DROP TABLE IF EXISTS `AspectRatio`")
        connection.execSQL("DROP TABLE IF EXISTS `ViewKeyboardTeamData`")
        connection.execSQL("DROP TABLE IF EXISTS `ListInvitesData`")
        connection.execSQL("DROP TABLE IF EXISTS `NotificationData`")
        connection.execSQL("DROP TABLE IF EXISTS `StickerSet`")
        connection.execSQL("DROP TABLE IF EXISTS `Sticker`")
        connection.execSQL("DROP TABLE IF EXISTS `CalendarData`")
      }

      // Runs each time the database is opened. It sets up the invalidation tracker on this
      // connection so that tracked reads of the tables listed in createInvalidationTracker hear
      // about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before the auto-migrations. It removes any triggers that keep full-text tables in
      // sync so that migration steps can alter tables freely. This schema declares no full-text
      // tables, matching the empty shadow map in createInvalidationTracker.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Runs after migrations to prove that the upgraded file matches this schema. The tables are
      // checked one at a time in creation order, and the first table that differs ends the method
      // with a failure. Tables after it are not examined, so the message names only one table. If
      // every table matches, the method reports success.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // The expected description for each table is built from three parts: a name-to-column map,
        // a foreign-key set and an index set. Every table here leaves its foreign-key and index
        // sets empty, so only the columns decide a match.
        val _columnsTokenData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The arguments read as name, declared type, whether the column is NOT NULL, and its
        // position in the primary key, where 0 means not part of the key. The default value comes
        // last. So token is TEXT, NOT NULL, the first and only key column, and has no default.
        _columnsTokenData.put("token", TableInfo.Column("token", "TEXT", true, 1, null, 1))
        val _foreignKeysTokenData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesTokenData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoTokenData: TableInfo = TableInfo("TokenData", _columnsTokenData, _foreignKeysTokenData, _indicesTokenData)
        // Reads the live table's columns, foreign keys and indices from the connection being
        // validated. A table missing from the file yields a description with no columns, which
        // then fails the comparison below.
        val _existingTokenData: TableInfo = TableInfo.read(connection, "TokenData")
        // TableInfo equality compares the name, columns, foreign keys and indices. A column
        // declared nullable in the file but NOT NULL here, or an extra column left by a migration,
        // makes this branch return a failure.
        if (!_infoTokenData.equals(_existingTokenData)) {
          // The failure text puts the expected description above the one actually found, each on
          // its own line. This lets a mismatch be diagnosed from the message alone by diffing the
          // two blocks.
          return RoomOpenDelegate.ValidationResult(false, """
              |TokenData(net.dallarex.bam.data.constants.models.apiModels.login.TokenData).
              | Expected:
              |""".trimMargin() + _infoTokenData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingTokenData)
        }
        // Expected UserDataData columns, in the same order as in createAllTables. Exactly seven
        // entries carry true for NOT NULL, and only id has key position 1. Changing any flag here
        // without changing the CREATE statement makes migrated files fail validation.
        val _columnsUserDataData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsUserDataData.put("email", TableInfo.Column("email", "TEXT", true, 0, null, 1))
        _columnsUserDataData.put("has_password", TableInfo.Column("has_password", "INTEGER", true, 0, null, 1))
        _columnsUserDataData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsUserDataData.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsUserDataData.put("pending_email", TableInfo.Column("pending_email", "INTEGER", true, 0, null, 1))
        _columnsUserDataData.put("subscriber", TableInfo.Column("subscriber", "INTEGER", false, 0, null, 1))
        _columnsUserDataData.put("token", TableInfo.Column("token", "TEXT", false, 0, null, 1))
        _columnsUserDataData.put("verified", TableInfo.Column("verified", "INTEGER", true, 0, null, 1))
        _columnsUserDataData.put("isLoggedIn", TableInfo.Column("isLoggedIn", "INTEGER", false, 0, null, 1))
        _columnsUserDataData.put("subscription_url", TableInfo.Column("subscription_url", "TEXT", false, 0, null, 1))
        _columnsUserDataData.put("marketing_consent", TableInfo.Column("marketing_consent", "INTEGER", true, 0, null, 1))
        _columnsUserDataData.put("interests", TableInfo.Column("interests", "TEXT", false, 0, null, 1))
        _columnsUserDataData.put("BAM", TableInfo.Column("BAM", "INTEGER", false, 0, null, 1))
        _columnsUserDataData.put("android_user_hash", TableInfo.Column("android_user_hash", "TEXT", false, 0, null, 1))
        _columnsUserDataData.put("app_id", TableInfo.Column("app_id", "TEXT", false, 0, null, 1))
        _columnsUserDataData.put("created_at", TableInfo.Column("created_at", "INTEGER", false, 0, null, 1))
        _columnsUserDataData.put("intercom_email", TableInfo.Column("intercom_email", "TEXT", false, 0, null, 1))
        _columnsUserDataData.put("ios_user_hash", TableInfo.Column("ios_user_hash", "TEXT", false, 0, null, 1))
        _columnsUserDataData.put("intercom_name", TableInfo.Column("intercom_name", "TEXT", false, 0, null, 1))
        _columnsUserDataData.put("user_id", TableInfo.Column("user_id", "TEXT", false, 0, null, 1))
        _columnsUserDataData.put("web_user_hash", TableInfo.Column("web_user_hash", "TEXT", false, 0, null, 1))
        val _foreignKeysUserDataData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesUserDataData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoUserDataData: TableInfo = TableInfo("UserDataData", _columnsUserDataData, _foreignKeysUserDataData, _indicesUserDataData)
        val _existingUserDataData: TableInfo = TableInfo.read(connection, "UserDataData")
        if (!_infoUserDataData.equals(_existingUserDataData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |UserDataData(net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData).
              | Expected:
              |""".trimMargin() + _infoUserDataData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingUserDataData)
        }
        // Mirrors the ContentData CREATE statement. It has 15 columns, with id, type and
        // is_favorited as NOT NULL and id as the sole key.
        val _columnsContentData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsContentData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsContentData.put("thumbnail", TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1))
        _columnsContentData.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsContentData.put("subtype", TableInfo.Column("subtype", "TEXT", false, 0, null, 1))
        _columnsContentData.put("original_filename", TableInfo.Column("original_filename", "TEXT", false, 0, null, 1))
        _columnsContentData.put("is_favorited", TableInfo.Column("is_favorited", "INTEGER", true, 0, null, 1))
        _columnsContentData.put("is_owner", TableInfo.Column("is_owner", "INTEGER", false, 0, null, 1))
        _columnsContentData.put("preview", TableInfo.Column("preview", "TEXT", false, 0, null, 1))
        _columnsContentData.put("full", TableInfo.Column("full", "TEXT", false, 0, null, 1))
        _columnsContentData.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
        _columnsContentData.put("download", TableInfo.Column("download", "TEXT", false, 0, null, 1))
        _columnsContentData.put("can_edit", TableInfo.Column("can_edit", "INTEGER", false, 0, null, 1))
        _columnsContentData.put("is_training", TableInfo.Column("is_training", "INTEGER", false, 0, null, 1))
        _columnsContentData.put("height", TableInfo.Column("height", "INTEGER", false, 0, null, 1))
        _columnsContentData.put("width", TableInfo.Column("width", "INTEGER", false, 0, null, 1))
        val _foreignKeysContentData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesContentData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoContentData: TableInfo = TableInfo("ContentData", _columnsContentData, _foreignKeysContentData, _indicesContentData)
        val _existingContentData: TableInfo = TableInfo.read(connection, "ContentData")
        if (!_infoContentData.equals(_existingContentData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ContentData(net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData).
              | Expected:
              |""".trimMargin() + _infoContentData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingContentData)
        }
        // primaryKey is expected as nullable with key position 1, which matches the bare INTEGER
        // PRIMARY KEY AUTOINCREMENT declaration. Marking it NOT NULL here would reject files built
        // by createAllTables.
        val _columnsTaxonomyData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTaxonomyData.put("primaryKey", TableInfo.Column("primaryKey", "INTEGER", false, 1, null, 1))
        _columnsTaxonomyData.put("teams", TableInfo.Column("teams", "TEXT", true, 0, null, 1))
        val _foreignKeysTaxonomyData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesTaxonomyData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoTaxonomyData: TableInfo = TableInfo("TaxonomyData", _columnsTaxonomyData, _foreignKeysTaxonomyData, _indicesTaxonomyData)
        val _existingTaxonomyData: TableInfo = TableInfo.read(connection, "TaxonomyData")
        if (!_infoTaxonomyData.equals(_existingTaxonomyData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |TaxonomyData(net.dallarex.bam.data.constants.models.apiModels.taxonomy.TaxonomyData).
              | Expected:
              |""".trimMargin() + _infoTaxonomyData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingTaxonomyData)
        }
        // AlbumsData requires only id and name. content_count is TEXT rather than INTEGER, so a
        // migration that changes its type would fail here.
        val _columnsAlbumsData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAlbumsData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsAlbumsData.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsAlbumsData.put("thumbnails", TableInfo.Column("thumbnails", "TEXT", false, 0, null, 1))
        _columnsAlbumsData.put("content_count", TableInfo.Column("content_count", "TEXT", false, 0, null, 1))
        _columnsAlbumsData.put("image", TableInfo.Column("image", "TEXT", false, 0, null, 1))
        _columnsAlbumsData.put("permissions", TableInfo.Column("permissions", "TEXT", false, 0, null, 1))
        _columnsAlbumsData.put("is_training", TableInfo.Column("is_training", "INTEGER", false, 0, null, 1))
        val _foreignKeysAlbumsData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesAlbumsData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoAlbumsData: TableInfo = TableInfo("AlbumsData", _columnsAlbumsData, _foreignKeysAlbumsData, _indicesAlbumsData)
        val _existingAlbumsData: TableInfo = TableInfo.read(connection, "AlbumsData")
        if (!_infoAlbumsData.equals(_existingAlbumsData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AlbumsData(net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData).
              | Expected:
              |""".trimMargin() + _infoAlbumsData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingAlbumsData)
        }
        // Same expectations as ContentData minus is_training. A file whose KeyboardContentData
        // gained that column would not match.
        val _columnsKeyboardContentData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsKeyboardContentData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsKeyboardContentData.put("thumbnail", TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1))
        _columnsKeyboardContentData.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsKeyboardContentData.put("subtype", TableInfo.Column("subtype", "TEXT", false, 0, null, 1))
        _columnsKeyboardContentData.put("original_filename", TableInfo.Column("original_filename", "TEXT", false, 0, null, 1))
        _columnsKeyboardContentData.put("is_favorited", TableInfo.Column("is_favorited", "INTEGER", true, 0, null, 1))
        _columnsKeyboardContentData.put("is_owner", TableInfo.Column("is_owner", "INTEGER", false, 0, null, 1))
        _columnsKeyboardContentData.put("preview", TableInfo.Column("preview", "TEXT", false, 0, null, 1))
        _columnsKeyboardContentData.put("full", TableInfo.Column("full", "TEXT", false, 0, null, 1))
        _columnsKeyboardContentData.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
        _columnsKeyboardContentData.put("download", TableInfo.Column("download", "TEXT", false, 0, null, 1))
        _columnsKeyboardContentData.put("can_edit", TableInfo.Column("can_edit", "INTEGER", false, 0, null, 1))
        _columnsKeyboardContentData.put("height", TableInfo.Column("height", "INTEGER", false, 0, null, 1))
        _columnsKeyboardContentData.put("width", TableInfo.Column("width", "INTEGER", false, 0, null, 1))
        val _foreignKeysKeyboardContentData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesKeyboardContentData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoKeyboardContentData: TableInfo = TableInfo("KeyboardContentData", _columnsKeyboardContentData, _foreignKeysKeyboardContentData, _indicesKeyboardContentData)
        val _existingKeyboardContentData: TableInfo = TableInfo.read(connection, "KeyboardContentData")
        if (!_infoKeyboardContentData.equals(_existingKeyboardContentData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |KeyboardContentData(net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.KeyboardContentData).
              | Expected:
              |""".trimMargin() + _infoKeyboardContentData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingKeyboardContentData)
        }
        // Three columns, with id and image required and link optional.
        val _columnsAnnouncementsData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAnnouncementsData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsAnnouncementsData.put("image", TableInfo.Column("image", "TEXT", true, 0, null, 1))
        _columnsAnnouncementsData.put("link", TableInfo.Column("link", "TEXT", false, 0, null, 1))
        val _foreignKeysAnnouncementsData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesAnnouncementsData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoAnnouncementsData: TableInfo = TableInfo("AnnouncementsData", _columnsAnnouncementsData, _foreignKeysAnnouncementsData, _indicesAnnouncementsData)
        val _existingAnnouncementsData: TableInfo = TableInfo.read(connection, "AnnouncementsData")
        if (!_infoAnnouncementsData.equals(_existingAnnouncementsData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AnnouncementsData(net.dallarex.bam.data.constants.models.apiModels.announcements.AnnouncementsData).
              | Expected:
              |""".trimMargin() + _infoAnnouncementsData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingAnnouncementsData)
        }
        // RecommendedContentData and NewestContentData below expect the same 11-column shape. Each
        // is still checked on its own, so a migration must keep both in step.
        val _columnsRecommendedContentData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecommendedContentData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsRecommendedContentData.put("thumbnail", TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1))
        _columnsRecommendedContentData.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsRecommendedContentData.put("is_favorited", TableInfo.Column("is_favorited", "INTEGER", true, 0, null, 1))
        _columnsRecommendedContentData.put("is_owner", TableInfo.Column("is_owner", "INTEGER", false, 0, null, 1))
        _columnsRecommendedContentData.put("preview", TableInfo.Column("preview", "TEXT", false, 0, null, 1))
        _columnsRecommendedContentData.put("full", TableInfo.Column("full", "TEXT", false, 0, null, 1))
        _columnsRecommendedContentData.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
        _columnsRecommendedContentData.put("download", TableInfo.Column("download", "TEXT", false, 0, null, 1))
        _columnsRecommendedContentData.put("height", TableInfo.Column("height", "INTEGER", false, 0, null, 1))
        _columnsRecommendedContentData.put("width", TableInfo.Column("width", "INTEGER", false, 0, null, 1))
        val _foreignKeysRecommendedContentData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesRecommendedContentData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoRecommendedContentData: TableInfo = TableInfo("RecommendedContentData", _columnsRecommendedContentData, _foreignKeysRecommendedContentData,
            _indicesRecommendedContentData)
        val _existingRecommendedContentData: TableInfo = TableInfo.read(connection, "RecommendedContentData")
        if (!_infoRecommendedContentData.equals(_existingRecommendedContentData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |RecommendedContentData(net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContentData).
              | Expected:
              |""".trimMargin() + _infoRecommendedContentData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingRecommendedContentData)
        }
        // Identical column rules to RecommendedContentData, keyed by id.
        val _columnsNewestContentData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsNewestContentData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsNewestContentData.put("thumbnail", TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1))
        _columnsNewestContentData.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsNewestContentData.put("is_favorited", TableInfo.Column("is_favorited", "INTEGER", true, 0, null, 1))
        _columnsNewestContentData.put("is_owner", TableInfo.Column("is_owner", "INTEGER", false, 0, null, 1))
        _columnsNewestContentData.put("preview", TableInfo.Column("preview", "TEXT", false, 0, null, 1))
        _columnsNewestContentData.put("full", TableInfo.Column("full", "TEXT", false, 0, null, 1))
        _columnsNewestContentData.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
        _columnsNewestContentData.put("download", TableInfo.Column("download", "TEXT", false, 0, null, 1))
        _columnsNewestContentData.put("height", TableInfo.Column("height", "INTEGER", false, 0, null, 1))
        _columnsNewestContentData.put("width", TableInfo.Column("width", "INTEGER", false, 0, null, 1))
        val _foreignKeysNewestContentData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesNewestContentData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoNewestContentData: TableInfo = TableInfo("NewestContentData", _columnsNewestContentData, _foreignKeysNewestContentData, _indicesNewestContentData)
        val _existingNewestContentData: TableInfo = TableInfo.read(connection, "NewestContentData")
        if (!_infoNewestContentData.equals(_existingNewestContentData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |NewestContentData(net.dallarex.bam.data.constants.models.apiModels.newestContent.NewestContentData).
              | Expected:
              |""".trimMargin() + _infoNewestContentData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingNewestContentData)
        }
        // As with TaxonomyData, primary_key is nullable with key position 1, matching its
        // AUTOINCREMENT declaration. All five other columns are optional.
        val _columnsMetaDataData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMetaDataData.put("primary_key", TableInfo.Column("primary_key", "INTEGER", false, 1, null, 1))
        _columnsMetaDataData.put("description", TableInfo.Column("description", "TEXT", false, 0, null, 1))
        _columnsMetaDataData.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, 1))
        _columnsMetaDataData.put("image", TableInfo.Column("image", "TEXT", false, 0, null, 1))
        _columnsMetaDataData.put("status", TableInfo.Column("status", "INTEGER", false, 0, null, 1))
        _columnsMetaDataData.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
        val _foreignKeysMetaDataData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesMetaDataData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoMetaDataData: TableInfo = TableInfo("MetaDataData", _columnsMetaDataData, _foreignKeysMetaDataData, _indicesMetaDataData)
        val _existingMetaDataData: TableInfo = TableInfo.read(connection, "MetaDataData")
        if (!_infoMetaDataData.equals(_existingMetaDataData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |MetaDataData(net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData).
              | Expected:
              |""".trimMargin() + _infoMetaDataData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingMetaDataData)
        }
        // albums, id, name and permissions are required. disabled and disabled_reason are the two
        // nullable columns that ViewKeyboardTeamData lacks.
        val _columnsViewTeamData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsViewTeamData.put("albums", TableInfo.Column("albums", "TEXT", true, 0, null, 1))
        _columnsViewTeamData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsViewTeamData.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsViewTeamData.put("permissions", TableInfo.Column("permissions", "TEXT", true, 0, null, 1))
        _columnsViewTeamData.put("disabled", TableInfo.Column("disabled", "INTEGER", false, 0, null, 1))
        _columnsViewTeamData.put("disabled_reason", TableInfo.Column("disabled_reason", "TEXT", false, 0, null, 1))
        val _foreignKeysViewTeamData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesViewTeamData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoViewTeamData: TableInfo = TableInfo("ViewTeamData", _columnsViewTeamData, _foreignKeysViewTeamData, _indicesViewTeamData)
        val _existingViewTeamData: TableInfo = TableInfo.read(connection, "ViewTeamData")
        if (!_infoViewTeamData.equals(_existingViewTeamData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ViewTeamData(net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData).
              | Expected:
              |""".trimMargin() + _infoViewTeamData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingViewTeamData)
        }
        // All four TeamMembersData columns are required, and id is the key.
        val _columnsTeamMembersData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTeamMembersData.put("email", TableInfo.Column("email", "TEXT", true, 0, null, 1))
        _columnsTeamMembersData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsTeamMembersData.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsTeamMembersData.put("role", TableInfo.Column("role", "TEXT", true, 0, null, 1))
        val _foreignKeysTeamMembersData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesTeamMembersData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoTeamMembersData: TableInfo = TableInfo("TeamMembersData", _columnsTeamMembersData, _foreignKeysTeamMembersData, _indicesTeamMembersData)
        val _existingTeamMembersData: TableInfo = TableInfo.read(connection, "TeamMembersData")
        if (!_infoTeamMembersData.equals(_existingTeamMembersData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |TeamMembersData(net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembersData).
              | Expected:
              |""".trimMargin() + _infoTeamMembersData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingTeamMembersData)
        }
        // Only view_content_id is NOT NULL and it is the key, so a row can be stored with every
        // descriptive field NULL. The map keeps the declared column order, but TableInfo equality
        // matches columns by name.
        val _columnsViewContentData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsViewContentData.put("can_edit", TableInfo.Column("can_edit", "INTEGER", false, 0, null, 1))
        _columnsViewContentData.put("created_at", TableInfo.Column("created_at", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("full", TableInfo.Column("full", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("view_content_id", TableInfo.Column("view_content_id", "TEXT", true, 1, null, 1))
        _columnsViewContentData.put("is_favorited", TableInfo.Column("is_favorited", "INTEGER", false, 0, null, 1))
        _columnsViewContentData.put("is_owner", TableInfo.Column("is_owner", "INTEGER", false, 0, null, 1))
        _columnsViewContentData.put("preview", TableInfo.Column("preview", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("thumbnail", TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("type", TableInfo.Column("type", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("subtype", TableInfo.Column("subtype", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("original_filename", TableInfo.Column("original_filename", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("updated_at", TableInfo.Column("updated_at", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("album_id", TableInfo.Column("album_id", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("album_name", TableInfo.Column("album_name", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("creator_id", TableInfo.Column("creator_id", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("creator_name", TableInfo.Column("creator_name", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("creator_type", TableInfo.Column("creator_type", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("dimensions_height", TableInfo.Column("dimensions_height", "INTEGER", false, 0, null, 1))
        _columnsViewContentData.put("dimensions_width", TableInfo.Column("dimensions_width", "INTEGER", false, 0, null, 1))
        _columnsViewContentData.put("onwer_id", TableInfo.Column("onwer_id", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("onwer_name", TableInfo.Column("onwer_name", "TEXT", false, 0, null, 1))
        _columnsViewContentData.put("onwer_type", TableInfo.Column("onwer_type", "TEXT", false, 0, null, 1))
        val _foreignKeysViewContentData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesViewContentData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoViewContentData: TableInfo = TableInfo("ViewContentData", _columnsViewContentData, _foreignKeysViewContentData, _indicesViewContentData)
        val _existingViewContentData: TableInfo = TableInfo.read(connection, "ViewContentData")
        if (!_infoViewContentData.equals(_existingViewContentData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ViewContentData(net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData).
              | Expected:
              |""".trimMargin() + _infoViewContentData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingViewContentData)
        }
        // square is nullable with key position 1, which is how the INTEGER rowid-alias key is
        // described.
        val _columnsAspectRatio: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAspectRatio.put("square", TableInfo.Column("square", "INTEGER", false, 1, null, 1))
        val _foreignKeysAspectRatio: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesAspectRatio: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoAspectRatio: TableInfo = TableInfo("AspectRatio", _columnsAspectRatio, _foreignKeysAspectRatio, _indicesAspectRatio)
        val _existingAspectRatio: TableInfo = TableInfo.read(connection, "AspectRatio")
        if (!_infoAspectRatio.equals(_existingAspectRatio)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AspectRatio(net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio).
              | Expected:
              |""".trimMargin() + _infoAspectRatio + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingAspectRatio)
        }
        // Same four required columns as ViewTeamData, without disabled or disabled_reason.
        val _columnsViewKeyboardTeamData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsViewKeyboardTeamData.put("albums", TableInfo.Column("albums", "TEXT", true, 0, null, 1))
        _columnsViewKeyboardTeamData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsViewKeyboardTeamData.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsViewKeyboardTeamData.put("permissions", TableInfo.Column("permissions", "TEXT", true, 0, null, 1))
        val _foreignKeysViewKeyboardTeamData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesViewKeyboardTeamData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoViewKeyboardTeamData: TableInfo = TableInfo("ViewKeyboardTeamData", _columnsViewKeyboardTeamData, _foreignKeysViewKeyboardTeamData,
            _indicesViewKeyboardTeamData)
        val _existingViewKeyboardTeamData: TableInfo = TableInfo.read(connection, "ViewKeyboardTeamData")
        if (!_infoViewKeyboardTeamData.equals(_existingViewKeyboardTeamData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ViewKeyboardTeamData(net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData.ViewKeyboardTeamData).
              | Expected:
              |""".trimMargin() + _infoViewKeyboardTeamData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingViewKeyboardTeamData)
        }
        // Six columns are required: from, id, link, reusable, to, type and date_created make seven
        // with the key, while used and as_admin may be NULL. date_created is TEXT, so its values
        // are strings rather than numbers.
        val _columnsListInvitesData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsListInvitesData.put("from", TableInfo.Column("from", "TEXT", true, 0, null, 1))
        _columnsListInvitesData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsListInvitesData.put("link", TableInfo.Column("link", "TEXT", true, 0, null, 1))
        _columnsListInvitesData.put("reusable", TableInfo.Column("reusable", "INTEGER", true, 0, null, 1))
        _columnsListInvitesData.put("to", TableInfo.Column("to", "TEXT", true, 0, null, 1))
        _columnsListInvitesData.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsListInvitesData.put("used", TableInfo.Column("used", "INTEGER", false, 0, null, 1))
        _columnsListInvitesData.put("date_created", TableInfo.Column("date_created", "TEXT", true, 0, null, 1))
        _columnsListInvitesData.put("as_admin", TableInfo.Column("as_admin", "INTEGER", false, 0, null, 1))
        val _foreignKeysListInvitesData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesListInvitesData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoListInvitesData: TableInfo = TableInfo("ListInvitesData", _columnsListInvitesData, _foreignKeysListInvitesData, _indicesListInvitesData)
        val _existingListInvitesData: TableInfo = TableInfo.read(connection, "ListInvitesData")
        if (!_infoListInvitesData.equals(_existingListInvitesData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ListInvitesData(net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvitesData).
              | Expected:
              |""".trimMargin() + _infoListInvitesData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingListInvitesData)
        }
        // created_at is required TEXT, while read_at may be NULL. title and body are optional.
        val _columnsNotificationData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsNotificationData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsNotificationData.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsNotificationData.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
        _columnsNotificationData.put("body", TableInfo.Column("body", "TEXT", false, 0, null, 1))
        _columnsNotificationData.put("created_at", TableInfo.Column("created_at", "TEXT", true, 0, null, 1))
        _columnsNotificationData.put("read_at", TableInfo.Column("read_at", "TEXT", false, 0, null, 1))
        val _foreignKeysNotificationData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesNotificationData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoNotificationData: TableInfo = TableInfo("NotificationData", _columnsNotificationData, _foreignKeysNotificationData, _indicesNotificationData)
        val _existingNotificationData: TableInfo = TableInfo.read(connection, "NotificationData")
        if (!_infoNotificationData.equals(_existingNotificationData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |NotificationData(net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData).
              | Expected:
              |""".trimMargin() + _infoNotificationData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingNotificationData)
        }
        // All seven columns are required, including sticker_count as INTEGER and stickers as TEXT.
        val _columnsStickerSet: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsStickerSet.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsStickerSet.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsStickerSet.put("owner_id", TableInfo.Column("owner_id", "TEXT", true, 0, null, 1))
        _columnsStickerSet.put("owner_name", TableInfo.Column("owner_name", "TEXT", true, 0, null, 1))
        _columnsStickerSet.put("owner_type", TableInfo.Column("owner_type", "TEXT", true, 0, null, 1))
        _columnsStickerSet.put("sticker_count", TableInfo.Column("sticker_count", "INTEGER", true, 0, null, 1))
        _columnsStickerSet.put("stickers", TableInfo.Column("stickers", "TEXT", true, 0, null, 1))
        val _foreignKeysStickerSet: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesStickerSet: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoStickerSet: TableInfo = TableInfo("StickerSet", _columnsStickerSet, _foreignKeysStickerSet, _indicesStickerSet)
        val _existingStickerSet: TableInfo = TableInfo.read(connection, "StickerSet")
        if (!_infoStickerSet.equals(_existingStickerSet)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |StickerSet(net.dallarex.bam.data.constants.models.apiModels.stickers.StickerSet).
              | Expected:
              |""".trimMargin() + _infoStickerSet + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingStickerSet)
        }
        // Every column is NOT NULL, and id is the key. height and width are integers that must
        // always be present, unlike the nullable height and width in the content tables.
        val _columnsSticker: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSticker.put("full", TableInfo.Column("full", "TEXT", true, 0, null, 1))
        _columnsSticker.put("height", TableInfo.Column("height", "INTEGER", true, 0, null, 1))
        _columnsSticker.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsSticker.put("thumbnail", TableInfo.Column("thumbnail", "TEXT", true, 0, null, 1))
        _columnsSticker.put("width", TableInfo.Column("width", "INTEGER", true, 0, null, 1))
        val _foreignKeysSticker: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesSticker: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoSticker: TableInfo = TableInfo("Sticker", _columnsSticker, _foreignKeysSticker, _indicesSticker)
        val _existingSticker: TableInfo = TableInfo.read(connection, "Sticker")
        if (!_infoSticker.equals(_existingSticker)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Sticker(net.dallarex.bam.data.constants.models.apiModels.stickers.Sticker).
              | Expected:
              |""".trimMargin() + _infoSticker + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingSticker)
        }
        // events and id are required. can_edit, color and name may be NULL.
        val _columnsCalendarData: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCalendarData.put("can_edit", TableInfo.Column("can_edit", "INTEGER", false, 0, null, 1))
        _columnsCalendarData.put("color", TableInfo.Column("color", "TEXT", false, 0, null, 1))
        _columnsCalendarData.put("events", TableInfo.Column("events", "TEXT", true, 0, null, 1))
        _columnsCalendarData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsCalendarData.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
        val _foreignKeysCalendarData: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesCalendarData: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoCalendarData: TableInfo = TableInfo("CalendarData", _columnsCalendarData, _foreignKeysCalendarData, _indicesCalendarData)
        val _existingCalendarData: TableInfo = TableInfo.read(connection, "CalendarData")
        if (!_infoCalendarData.equals(_existingCalendarData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CalendarData(net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData).
              | Expected:
              |""".trimMargin() + _infoCalendarData + "\n" +
                  """
              | Found:
              |""".trimMargin() + _existingCalendarData)
        }
        // Reached only when all 20 tables matched their expected descriptions. A null message
        // accompanies the success flag.
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      // No extra work is done after a fresh create, so createAllTables alone defines a new file.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // No work is done after migrations and validation, so the auto-migrations must leave the
      // file in its final state by themselves.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * Builds the tracker that tells observers which tables changed after writes. The shadow-table
   * and view maps stay empty because the schema has no full-text tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = LinkedHashMap()
    val _viewTables: MutableMap<String, Set<String>> = LinkedHashMap()
    // The 20 names must be the exact table names from createAllTables. A table left off this list
    // would still accept writes, but observers of its queries would never be notified.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "TokenData", "UserDataData",
        "ContentData", "TaxonomyData", "AlbumsData", "KeyboardContentData", "AnnouncementsData",
        "RecommendedContentData", "NewestContentData", "MetaDataData", "ViewTeamData",
        "TeamMembersData", "ViewContentData", "AspectRatio", "ViewKeyboardTeamData",
        "ListInvitesData", "NotificationData", "StickerSet", "Sticker", "CalendarData")
  }

  /**
   * Deletes the rows of all 20 tables through the base class while keeping the tables themselves.
   * No table here declares a foreign key, which is consistent with the false first argument.
   * room_master_table is not listed, so the identity row survives.
   */
  public override fun clearAllTables() {
    super.performClear(false, "TokenData", "UserDataData", "ContentData", "TaxonomyData",
        "AlbumsData", "KeyboardContentData", "AnnouncementsData", "RecommendedContentData",
        "NewestContentData", "MetaDataData", "ViewTeamData", "TeamMembersData", "ViewContentData",
        "AspectRatio", "ViewKeyboardTeamData", "ListInvitesData", "NotificationData",
        "StickerSet", "Sticker", "CalendarData")
  }

  /**
   * Maps the DAO interface to the converter classes that its implementation reports as required.
   * The base class can then check that each needed converter is available before the DAO is used.
   * MBCDao is the only entry because it is the only DAO.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap()
    _typeConvertersMap.put(MBCDao::class, MBCDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because none of the auto-migrations below take a spec object. Adding one
   * that does means listing its spec class here.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = LinkedHashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * The autoMigrationSpecs map is never read, since every migration is built with no arguments.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    // The steps form an unbroken chain from version 1 to version 12. A file at version 5 therefore
    // runs 5_6 through 11_12, seven steps in order, before onValidateSchema checks the result. A
    // gap in the chain would leave files below the gap with no upgrade path.
    _autoMigrations.add(MBCDatabase_AutoMigration_1_2_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_2_3_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_3_4_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_4_5_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_5_6_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_6_7_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_7_8_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_8_9_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_9_10_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_10_11_Impl())
    _autoMigrations.add(MBCDatabase_AutoMigration_11_12_Impl())
    return _autoMigrations
  }

  /**
   * Returns the instance built by the lazy field. The first call constructs MBCDao_Impl, and every
   * later call on this database returns that same object.
   */
  override fun getMbcDao(): MBCDao {
    return _mBCDao.value
  }
}
