/*
 * Checks the session database's Room schema and DAO in memory. It inserts the same session id
 * twice, updates its state and timestamps, and updates an id that has no row. It then reads the
 * raw sessions table to see which row was kept and how each column is encoded.
 */
package ru.welsatia.ackpine

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.welsatia.ackpine.impl.database.SessionDatabase
import ru.welsatia.ackpine.impl.database.model.SessionEntity
import ru.welsatia.ackpine.session.parameters.Confirmation

@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {

    @Test
    fun K1_sessionStore() {
        // allowMainThreadQueries lets the DAO calls run on the test thread, which Room rejects
        // otherwise.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), SessionDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        val dao = db.sessionDao()
        val session = SessionEntity(
            "s1", SessionEntity.Type.INSTALL, SessionEntity.State.PENDING, Confirmation.DEFERRED,
            "Installing", "app.apk", 7, true, 0L, 0L
        )
        dao.insertSession(session)
        // This uses the same id, "s1", with a different type and title. One row remains, with
        // INSTALL and the first title, so the second insert did not replace the first.
        dao.insertSession(session.copy(type = SessionEntity.Type.UNINSTALL, notificationTitle = "other"))
        dao.updateSessionState("s1", SessionEntity.State.COMMITTED)
        dao.updateLastLaunchTimestamp("s1", 1_000L)
        dao.updateLastCommitTimestamp("s1", 2_000L)
        // An update for an id that has no row changes nothing.
        dao.updateSessionState("unknown", SessionEntity.State.FAILED)

        db.openHelper.readableDatabase.query("SELECT * FROM sessions").use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            assertEquals("INSTALL", c.getString(c.getColumnIndexOrThrow("type")))
            assertEquals("COMMITTED", c.getString(c.getColumnIndexOrThrow("state")))
            assertEquals("DEFERRED", c.getString(c.getColumnIndexOrThrow("confirmation")))
            // The title is stored as a blob of its bytes, not as text.
            assertArrayEquals("Installing".toByteArray(), c.getBlob(c.getColumnIndexOrThrow("notification_title")))
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("require_user_action")))
            assertEquals(1_000L, c.getLong(c.getColumnIndexOrThrow("last_launch_timestamp")))
            assertEquals(2_000L, c.getLong(c.getColumnIndexOrThrow("last_commit_timestamp")))
        }
        db.close()
    }
}
