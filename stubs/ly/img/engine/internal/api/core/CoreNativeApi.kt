// Stands in for the native engine's core interface: creates and releases the in-memory engines
// (NativeEngine), runs their update turn, binds render targets (nothing is drawn: the stand-in
// renders no frames), releases callbacks and takes the touch and text input of the bound view.
package ly.img.engine.internal.api.core

import android.view.Surface
import java.util.concurrent.ConcurrentHashMap
import ly.img.engine.NativeAPI
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.text.TextInputData

/**
 * Keeps in-memory engines in a concurrent map under ids counted up from 1 and forwards each call
 * to the engine with that id. Most calls do nothing or return false for an unknown id, while
 * engine() and registerTextChanges throw. Binding a context only stores the viewport size in the
 * engine's settings and marks it changed. One tap start is shared by all engines: a touch down
 * followed by a touch up at the same point selects the last listed graphic or text block whose box
 * holds the point. Text commands edit the selected text block in the "Text" edit mode and hand
 * each new text and selection to the callback registered by registerTextChanges.
 */
internal object CoreNativeApi : NativeAPI {
    private val engines = ConcurrentHashMap<Int, NativeEngine>()
    private var nextEngine = 1

    fun engine(ubqId: Int): NativeEngine = engines[ubqId] ?: throw IllegalStateException("No engine with id $ubqId.")

    @Synchronized
    fun createEngine(enableAudio: Boolean, isHeadless: Boolean): Int {
        val id = nextEngine++
        engines[id] = NativeEngine(id, enableAudio)
        return id
    }

    fun releaseEngine(ubqId: Int) {
        engines.remove(ubqId)
    }

    /** One engine turn without drawing; false when nothing changed since the last one. */
    fun update(ubqId: Int): Boolean = engines[ubqId]?.update() ?: false

    fun renderFrame(ubqId: Int, width: Int, height: Int, dpi: Float): Boolean = update(ubqId)

    fun bindSurfaceContext(ubqId: Int, surface: Surface, width: Int, height: Int): Boolean = bind(ubqId, width, height)

    fun bindOffscreenContext(ubqId: Int, width: Int, height: Int): Boolean = bind(ubqId, width, height)

    fun bindRecordableContext(recordable: Int, surface: Surface?, width: Int, height: Int): Boolean = bind(recordable, width, height)

    private fun bind(ubqId: Int, width: Int, height: Int): Boolean {
        val engine = engines[ubqId] ?: return false
        engine.settings["viewport/width"] = width
        engine.settings["viewport/height"] = height
        engine.markChanged()
        return width > 0 && height > 0
    }

    fun releaseContext(ubqId: Int): Boolean = engines[ubqId]?.let { it.settings.remove("viewport/width"); true } ?: false

    fun releaseCallback(ubqId: Int, handle: Int) {
        engines[ubqId]?.release(handle)
    }

    fun releaseSubscription(ubqId: Int, subscription: Int) {
        engines[ubqId]?.release(subscription)
    }

    // Touch: a tap (down and up without a move) selects the topmost block under it and reports it
    // as clicked; the gestures only mark the engine busy.
    private var tapStart: Pair<Float, Float>? = null

    fun touchDown(ubqId: Int, x: Float, y: Float, time: Long) {
        tapStart = x to y
        engines[ubqId]?.markChanged()
    }

    fun touchMove(ubqId: Int, x: Float, y: Float, time: Long) {
        if (tapStart != x to y) tapStart = null
    }

    fun touchUp(ubqId: Int, x: Float, y: Float, time: Long) {
        val engine = engines[ubqId] ?: return
        if (tapStart == x to y) {
            val hit = engine.blocks.values.filter { it.type.endsWith("/graphic") || it.type.endsWith("/text") }.lastOrNull { block ->
                val left = engine.get(block.id, "positionX", 0F)
                val top = engine.get(block.id, "positionY", 0F)
                x >= left && y >= top && x <= left + engine.get(block.id, "width", 0F) && y <= top + engine.get(block.id, "height", 0F)
            }
            engine.selection.clear()
            hit?.let { engine.selection += it.id; engine.notify("clicked", it.id) }
            engine.notify("selection", Unit)
            engine.markChanged()
        }
        tapStart = null
    }

    fun touchPinchDown(ubqId: Int, scale: Float, points: List<Pair<Float, Float>>, time: Long) = gesture(ubqId)
    fun touchPinchMove(ubqId: Int, scale: Float, points: List<Pair<Float, Float>>, time: Long) = gesture(ubqId)
    fun touchPinchUp(ubqId: Int, scale: Float, points: List<Pair<Float, Float>>, time: Long) = gesture(ubqId)
    fun touchRotateDown(ubqId: Int, rotation: Float, points: List<Pair<Float, Float>>, time: Long) = gesture(ubqId)
    fun touchRotateMove(ubqId: Int, rotation: Float, points: List<Pair<Float, Float>>, time: Long) = gesture(ubqId)
    fun touchRotateUp(ubqId: Int, rotation: Float, points: List<Pair<Float, Float>>, time: Long) = gesture(ubqId)
    fun touchPanDown(ubqId: Int, translation: Pair<Float, Float>, points: List<Pair<Float, Float>>, time: Long) = gesture(ubqId)
    fun touchPanMove(ubqId: Int, translation: Pair<Float, Float>, points: List<Pair<Float, Float>>, time: Long) = gesture(ubqId)
    fun touchPanUp(ubqId: Int, translation: Pair<Float, Float>, points: List<Pair<Float, Float>>, time: Long) = gesture(ubqId)

    private fun gesture(ubqId: Int) {
        tapStart = null
        engines[ubqId]?.markChanged()
    }

    // Text input goes to the text block being edited: the selected text block while the edit mode
    // is "Text". Each change is pushed back through the registered text callback.
    fun registerTextChanges(ubqId: Int, callback: NativeCallback<TextInputData?, *>) {
        val engine = engine(ubqId)
        engine.register(callback)
        engine.textChanges = callback
        pushText(engine)
    }

    fun unregisterTextChanges(ubqId: Int) {
        engines[ubqId]?.textChanges = null
    }

    fun exitTextInputMode(ubqId: Int) {
        val engine = engines[ubqId] ?: return
        if (engine.editMode == "Text") engine.editMode = "Transform"
        pushText(engine)
    }

    fun onTextCommand(ubqId: Int, command: String) {
        val engine = engines[ubqId] ?: return
        val (text, start, end) = editedText(engine) ?: return
        when (command) {
            "backspace" -> if (start != end) deleteText(ubqId, start, end) else if (start > 0) deleteText(ubqId, start - 1, start)
            "delete" -> if (start != end) deleteText(ubqId, start, end) else if (end < text.length) deleteText(ubqId, end, end + 1)
            "enter" -> replaceText(ubqId, start, end, "\n")
            "left" -> setTextSelection(ubqId, maxOf(0, start - 1), maxOf(0, start - 1))
            "right" -> setTextSelection(ubqId, minOf(text.length, end + 1), minOf(text.length, end + 1))
        }
    }

    fun replaceText(ubqId: Int, start: Int, end: Int, text: String) {
        val engine = engines[ubqId] ?: return
        val (current, _, _) = editedText(engine) ?: return
        val block = engine.selection.first()
        val from = start.coerceIn(0, current.length)
        val to = end.coerceIn(from, current.length)
        engine.set(block, TEXT, current.replaceRange(from, to, text))
        engine.settings[SELECTION] = (from + text.length) to (from + text.length)
        pushText(engine)
    }

    fun deleteText(ubqId: Int, start: Int, end: Int) = replaceText(ubqId, start, end, "")

    fun setTextSelection(ubqId: Int, start: Int, end: Int) {
        val engine = engines[ubqId] ?: return
        engine.settings[SELECTION] = start to end
        pushText(engine)
    }

    private const val TEXT = "text/text"
    private const val SELECTION = "text/selection"

    private fun editedText(engine: NativeEngine): Triple<String, Int, Int>? {
        val block = engine.selection.singleOrNull()?.takeIf { engine.editMode == "Text" && engine.typeName(it) == "text" } ?: return null
        val text = engine.get(block, TEXT, "")
        @Suppress("UNCHECKED_CAST")
        val selection = engine.settings[SELECTION] as? Pair<Int, Int> ?: (text.length to text.length)
        val (start, end) = selection
        return Triple(text, start.coerceIn(0, text.length), end.coerceIn(0, text.length))
    }

    @Suppress("UNCHECKED_CAST")
    fun pushText(engine: NativeEngine) {
        val callback = engine.textChanges as? NativeCallback<TextInputData?, *> ?: return
        callback.onSuccess(editedText(engine)?.let { (text, start, end) -> TextInputData(text, start, end) })
    }
}

/**
 * Answers a call of the Kotlin side on the calling thread: gives the callback its handle, runs the
 * call on the engine and hands the result to onSuccess, or the failure to onError.
 */
internal inline fun <T> NativeCallback<in T, *>.answer(ubqId: Int, call: NativeEngine.() -> T) {
    val engine = try {
        CoreNativeApi.engine(ubqId)
    } catch (e: IllegalStateException) {
        onError(e.message ?: "No engine.")
        return
    }
    engine.register(this)
    val result = try {
        engine.call()
    } catch (e: Exception) {
        onError(e.message ?: e.toString())
        return
    }
    onSuccess(result)
}
