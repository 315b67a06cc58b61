/*
 * Checks an engine's lifecycle and its licence check. getInstance with the same id returns the
 * same engine, and start on a running engine returns false. stop returns true once, leaves the
 * engine neither running nor bound, and returns false on a second call. The licence test starts
 * its engine through getInstance and start directly rather than startedEngine, so the engine's own
 * key check runs.
 */
package ly.img.engine

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EngineTest : EngineTestSupport() {
    @Test
    fun EN1_lifecycle() {
        val engine = startedEngine("EN1")
        assertSame(engine, Engine.getInstance("EN1"))
        assertTrue(engine.isEngineRunning())
        // A second start does nothing.
        assertFalse(runBlocking { engine.start("test-key") })

        // bindOffscreen binds the engine without a view, at 100 x 100.
        engine.bindOffscreen(100, 100)
        assertTrue(engine.isBound())
        // setClearColor writes the clearColor setting, and Compose's red reads back as RGBA 1, 0,
        // 0, 1.
        engine.setClearColor(androidx.compose.ui.graphics.Color.Red)
        assertEquals(RGBAColor(1F, 0F, 0F, 1F), engine.editor.getSettingColor("clearColor"))
        engine.scene.create()
        idle()

        assertTrue(engine.stop())
        assertFalse(engine.isEngineRunning())
        assertFalse(engine.isBound())
        assertFalse(engine.stop())
    }

    @Test
    fun EN1_licenceCheck() {
        val engine = Engine.getInstance("EN1-licence")
        // A licence key is checked by the engine, which refuses it; the engine does not start.
        assertThrows(LicenseValidationException::class.java) { runBlocking { engine.start("x".repeat(128)) } }
        assertFalse(engine.isEngineRunning())
        // An empty key is refused too, with a message that begins "License is missing".
        val missing = assertThrows(LicenseValidationException::class.java) { runBlocking { engine.start("") } }
        assertTrue(missing.message!!.startsWith("License is missing"))
        assertFalse(engine.isEngineRunning())
    }
}
