package ly.img.engine

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import io.mockk.coEvery
import io.mockk.mockkObject
import io.mockk.unmockkAll
import kotlinx.coroutines.runBlocking
import ly.img.engine.internal.android.LicenseService
import ly.img.engine.internal.model.SessionMetadata
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Starts engines as the app does, behind the licence check: each test replaces
 * LicenseService.unlock for its own run.
 */
abstract class EngineTestSupport {
    private val engines = mutableListOf<Engine>()

    @Before
    fun initEngine() {
        Engine.init(ApplicationProvider.getApplicationContext<Application>())
    }

    @After
    fun stopEngines() {
        engines.filter { it.isEngineRunning() }.forEach { it.stop() }
        unmockkAll()
        // Compose's UI dispatcher, which the snapshot state that the editor writes schedules, is static:
        // its posts must run before the next test's looper starts empty, or it never dispatches again.
        idle()
    }

    /** A started engine with idling on, so that the main looper settles. */
    protected fun startedEngine(id: String): Engine {
        mockkObject(LicenseService)
        coEvery { LicenseService.unlock(any(), any(), any(), any()) } answers { SessionMetadata(secondArg(), thirdArg(), null) }
        return Engine.getInstance(id).also { engine ->
            engines += engine
            engine.idlingEnabled = true
            runBlocking { engine.start("test-key") }
            idle()
        }
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
