/*
 * Round-trips one user row and one content row through the Room DAO that DatabaseModule provides,
 * on Robolectric's application context. Both replace calls run inside one io block that returns
 * before either read. The first emission of the content flow and the awaited user value are then
 * each compared with what was written, and the database is closed last.
 */
package net.dallarex.bam.database

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import net.dallarex.bam.await
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.di.DatabaseModule
import net.dallarex.bam.io
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MBCDaoTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun daoStoresUserAndContentAndEmitsThem() {
        val database = DatabaseModule.provideAppDatabase(context)
        val dao = DatabaseModule.provideChannelDao(database)
        val user = UserDataData("ann@example.org", true, "1", "Ann", false, token = "t", verified = true,
            marketing_consent = false, interests = listOf("team-1"))
        val item = ContentData("7", null, "image", null, "a.png", false, true, null, "http://x/a.png", "A", null,
            Dimensions(2, 3), true, false)
        io {
            dao.replaceUserData(user)
            dao.replaceContentData(listOf(item))
        }
        // first() stops collecting after one emission, so it can hold the written list only
        // because the replace calls above had already returned.
        assertEquals(listOf(item), io { dao.getContent().first() })
        assertEquals(user, dao.getUserData().await())
        database.close()
    }
}
