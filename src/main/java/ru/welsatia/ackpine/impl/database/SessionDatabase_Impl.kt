/*
 * Implements SessionDatabase for Room. The open delegate creates, drops and validates the single
 * sessions table, and the DAO is built on first request. Creation writes the schema and an
 * identity hash. Validation compares the expected columns with what the file actually holds, and a
 * mismatch fails with both layouts in the message. The invalidation tracker and clearAllTables
 * name only the sessions table. No migrations, auto-migration specs or DAO type converters are
 * declared.
 */
package ru.welsatia.ackpine.impl.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import ru.welsatia.ackpine.impl.database.dao.SessionDao
import ru.welsatia.ackpine.impl.database.dao.SessionDao_Impl

/**
 * The schema of SessionDatabase (version 1: the sessions table), written in the form of Room's
 * generated code.
 */
internal class SessionDatabase_Impl : SessionDatabase() {
  /**
   * Built on the first sessionDao() call and reused afterwards; Kotlin's lazy is synchronized by
   * default, so concurrent first calls still get one instance.
   */
  private val _sessionDao: Lazy<SessionDao> = lazy {
    SessionDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1, with the same hash given twice. It matches the value createAllTables
    // stores in room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "efe2f88f8acbbdf3c56caf0bb2648b2d", "efe2f88f8acbbdf3c56caf0bb2648b2d") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Ten NOT NULL columns with id as the primary key. The notification title and text are
        // stored as BLOB. The three enum fields of SessionEntity are stored as TEXT. The icon, the
        // user-action flag and both timestamps are stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `state` TEXT NOT NULL, `confirmation` TEXT NOT NULL, `notification_title` BLOB NOT NULL, `notification_text` BLOB NOT NULL, `notification_icon` INTEGER NOT NULL, `require_user_action` INTEGER NOT NULL, `last_launch_timestamp` INTEGER NOT NULL, `last_commit_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The master table holds the schema's identity hash, written by the next statement. INSERT
        // OR REPLACE overwrites any earlier row with the same id when the tables are created
        // again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'efe2f88f8acbbdf3c56caf0bb2648b2d')")
      }

      // Drops only the sessions table; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `sessions`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Connects the invalidation tracker to the connection on every open.
        internalInitInvalidationTracker(connection)
      }

      // Builds the expected layout column by column and compares it with what TableInfo.read finds
      // in the file. The expected foreign-key and index sets are empty, so an index or foreign key
      // found in the file also counts as a mismatch.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSessions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Arguments in order: name, type affinity, not-null, then primary-key position. That
        // position is 1 only for id and 0 for every other column, and no column has a default.
        _columnsSessions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsSessions.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsSessions.put("state", TableInfo.Column("state", "TEXT", true, 0, null, 1))
        _columnsSessions.put("confirmation", TableInfo.Column("confirmation", "TEXT", true, 0, null, 1))
        _columnsSessions.put("notification_title", TableInfo.Column("notification_title", "BLOB", true, 0, null, 1))
        _columnsSessions.put("notification_text", TableInfo.Column("notification_text", "BLOB", true, 0, null, 1))
        _columnsSessions.put("notification_icon", TableInfo.Column("notification_icon", "INTEGER", true, 0, null, 1))
        _columnsSessions.put("require_user_action", TableInfo.Column("require_user_action", "INTEGER", true, 0, null, 1))
        _columnsSessions.put("last_launch_timestamp", TableInfo.Column("last_launch_timestamp", "INTEGER", true, 0, null, 1))
        _columnsSessions.put("last_commit_timestamp", TableInfo.Column("last_commit_timestamp", "INTEGER", true, 0, null, 1))
        val _infoSessions: TableInfo = TableInfo("sessions", _columnsSessions, LinkedHashSet(), LinkedHashSet())
        val _existingSessions: TableInfo = TableInfo.read(connection, "sessions")
        if (!_infoSessions.equals(_existingSessions)) {
          // The message names the table and its entity, then prints the expected and found layouts
          // one after the other.
          return RoomOpenDelegate.ValidationResult(false, "sessions(SessionEntity).\n Expected:\n" + _infoSessions + "\n Found:\n" + _existingSessions)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      // Creation and the migration hooks do no extra work; no migrations are declared.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No shadow tables or views are mapped, and only the sessions table is tracked for changes.
    return InvalidationTracker(this, LinkedHashMap(), LinkedHashMap(), "sessions")
  }

  public override fun clearAllTables() {
    // Empties only the sessions table.
    super.performClear(false, "sessions")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    // The DAO declares no type converter classes.
    return mapOf(SessionDao::class to emptyList())
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = emptyList()

  override fun sessionDao(): SessionDao {
    // Every call returns the same lazily built instance.
    return _sessionDao.value
  }
}
