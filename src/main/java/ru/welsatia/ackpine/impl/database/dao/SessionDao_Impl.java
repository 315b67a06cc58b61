/*
 * Persists install and uninstall session records in a Room database. One insert adapter writes
 * complete rows to the sessions table, and three reusable update statements change either the
 * state or one of the two timestamps of the row whose id matches. Every write runs inside its own
 * transaction. Enum fields are stored as their constant names through the switch helpers, and
 * notification title and text go in as blobs produced by NotificationStringConverters.
 */
package ru.welsatia.ackpine.impl.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import ru.welsatia.ackpine.impl.database.converters.NotificationStringConverters;
import ru.welsatia.ackpine.impl.database.model.SessionEntity;
import ru.welsatia.ackpine.session.parameters.Confirmation;

public final class SessionDao_Impl implements SessionDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<SessionEntity> __insertionAdapterOfSessionEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSessionState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastLaunchTimestamp;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastCommitTimestamp;

  public SessionDao_Impl(final RoomDatabase __db) {
    this.db = __db;
    // INSERT OR IGNORE means a row that conflicts with a uniqueness constraint on the table is
    // dropped silently instead of replacing the stored one or raising an error.
    this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `sessions` (`id`,`type`,`state`,`confirmation`,`notification_title`,`notification_text`,`notification_icon`,`require_user_action`,`last_launch_timestamp`,`last_commit_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SessionEntity entity) {
        // Bind indexes 1 to 10 follow the column list in the query above; reordering either side
        // alone writes values into the wrong columns.
        statement.bindString(1, entity.getId());
        statement.bindString(2, __Type_enumToString(entity.getType()));
        statement.bindString(3, __State_enumToString(entity.getState()));
        statement.bindString(4, __Confirmation_enumToString(entity.getConfirmation()));
        statement.bindBlob(5, NotificationStringConverters.toByteArray$ackpine_core_release(entity.getNotificationTitle()));
        statement.bindBlob(6, NotificationStringConverters.toByteArray$ackpine_core_release(entity.getNotificationText()));
        statement.bindLong(7, entity.getNotificationIcon());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        final int _tmp;
        _tmp = entity.getRequireUserAction() ? 1 : 0;
        statement.bindLong(8, _tmp);
        statement.bindLong(9, entity.getLastLaunchTimestamp());
        statement.bindLong(10, entity.getLastCommitTimestamp());
      }
    };
    // Each update statement below is prepared once and reused across calls through acquire and
    // release, instead of being built for every update.
    this.__preparedStmtOfUpdateSessionState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sessions SET state = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastLaunchTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sessions SET last_launch_timestamp = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastCommitTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sessions SET last_commit_timestamp = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertSession(final SessionEntity session) {
    // Rejects calls made from inside a suspending Room transaction before any transaction work
    // starts.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfSessionEntity.insert(session);
      // Without this mark, endTransaction rolls the insert back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateSessionState(final String id, final SessionEntity.State state) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSessionState.acquire();
    int _argIndex = 1;
    // Parameters follow the SQL text: the new state first, then the id for the WHERE clause. For
    // example, ACTIVE and a session id yield SET state = 'ACTIVE' for the row with that id.
    _stmt.bindString(_argIndex, __State_enumToString(state));
    _argIndex = 2;
    _stmt.bindString(_argIndex, id);
    try {
      db.beginTransaction();
      try {
        // The affected row count is ignored, so an unknown id changes nothing and raises no error.
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      // Releasing in the outer finally returns the statement for reuse even when the update or
      // commit throws.
      __preparedStmtOfUpdateSessionState.release(_stmt);
    }
  }

  @Override
  public void updateLastLaunchTimestamp(final String id, final long lastLaunchTimestamp) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastLaunchTimestamp.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, lastLaunchTimestamp);
    _argIndex = 2;
    _stmt.bindString(_argIndex, id);
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLastLaunchTimestamp.release(_stmt);
    }
  }

  @Override
  public void updateLastCommitTimestamp(final String id, final long lastCommitTimestamp) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastCommitTimestamp.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, lastCommitTimestamp);
    _argIndex = 2;
    _stmt.bindString(_argIndex, id);
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLastCommitTimestamp.release(_stmt);
    }
  }

  /**
   * The DAO needs no type converters from the database; the notification fields are converted
   * through direct static calls instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private String __Type_enumToString(final SessionEntity.Type _value) {
    // A null value makes this switch throw a NullPointerException. Any constant without a case
    // here reaches the default and throws an IllegalArgumentException.
    switch (_value) {
      case INSTALL:
      return "INSTALL";
      case UNINSTALL:
      return "UNINSTALL";
      default:
      throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private String __State_enumToString(final SessionEntity.State _value) {
    switch (_value) {
      case PENDING:
      return "PENDING";
      case ACTIVE:
      return "ACTIVE";
      case AWAITING:
      return "AWAITING";
      case COMMITTED:
      return "COMMITTED";
      case CANCELLED:
      return "CANCELLED";
      case SUCCEEDED:
      return "SUCCEEDED";
      case FAILED:
      return "FAILED";
      default:
      throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private String __Confirmation_enumToString(final Confirmation _value) {
    switch (_value) {
      case IMMEDIATE:
      return "IMMEDIATE";
      case DEFERRED:
      return "DEFERRED";
      default:
      throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }
}
