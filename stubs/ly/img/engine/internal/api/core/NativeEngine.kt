// Stands in for the native engine (a renderer, not rebuilt here): the in-memory state of one engine
// behind the six native api objects. A scene graph of blocks (type key, kind, name, parent,
// children and a property map), the selection, undo/redo snapshots, editor settings, scopes, spot
// colours, variables, buffers and the subscriptions the Kotlin side registered.
package ly.img.engine.internal.api.core

import android.net.Uri
import java.util.UUID
import ly.img.engine.CMYKColor
import ly.img.engine.Color
import ly.img.engine.DesignBlockEvent
import ly.img.engine.Font
import ly.img.engine.FontStyle
import ly.img.engine.FontWeight
import ly.img.engine.GradientColorStop
import ly.img.engine.RGBAColor
import ly.img.engine.Source
import ly.img.engine.SpotColor
import ly.img.engine.Typeface
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.NativeCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds one engine's blocks in an ordered map, and each block keeps its props in a map, so every
 * set, create, destroy or reparenting goes through touch(), which queues a DesignBlockEvent and
 * marks the engine changed and uncommitted. update() is the turn that consumes this: when
 * something changed, it commits an undo step if one is pending, hands each "events" subscription
 * the queued events for its blocks (all of them when it named none), and then notifies "state".
 * Histories are lists of deep-copied block snapshots with a current index, and addUndoStep drops
 * any redo steps past that index before adding a new one. Restoring a snapshot replaces the block
 * map with copies and drops selected ids that no longer exist. serialize writes the roots, their
 * children and the blocks they reference under REF_KEYS as tagged JSON values. deserialize reads
 * them back under fresh ids and remaps the references, which duplicate() relies on to copy a
 * block.
 */
internal class NativeEngine(val id: Int, val enableAudio: Boolean) {
    class Block(val id: Int, val type: String) {
        var kind = ""
        var name = ""
        var parent: Int? = null
        val children = mutableListOf<Int>()
        val props = HashMap<String, Any?>()
        var uuid: String = UUID.randomUUID().toString()

        fun copy() = Block(id, type).also {
            it.kind = kind
            it.name = name
            it.parent = parent
            it.children += children
            it.props += props
            it.uuid = uuid
        }
    }

    /** A registered callback: what it listens to and, for block events, which blocks. */
    class Subscription(val topic: String, val callback: NativeCallback<*, *>, val blocks: List<Int> = emptyList())

    private class Snapshot(val blocks: Map<Int, Block>)

    private class History {
        val steps = mutableListOf<Snapshot>()
        var index = -1
    }

    var blocks = LinkedHashMap<Int, Block>()
    private var nextBlockId = 1
    val selection = LinkedHashSet<Int>()
    val settings = HashMap<String, Any>(DEFAULT_SETTINGS)
    val scopes = LinkedHashMap<String, Int>().apply { SCOPES.forEach { put(it, 0) } }
    val spotColors = LinkedHashMap<String, Color>()
    val variables = LinkedHashMap<String, String>()
    val buffers = LinkedHashMap<String, ByteArray>()
    val cutoutSpotColors = HashMap<Int, String>()
    var role = "Creator"
    var editMode = "Transform"
    var license: String? = null
    var trackingEndpoint: String? = null
    var appIsPaused = false
    var uriResolver: NativeCallback<String, String>? = null
    var textChanges: NativeCallback<*, *>? = null

    private var nextHandle = 1
    val subscriptions = LinkedHashMap<Int, Subscription>()

    private val histories = HashMap<Int, History>()
    private var nextHistory = 1
    var activeHistory = createHistory()
        private set

    /** Set by every change; update() and renderFrame() report and clear it. */
    var changed = true
    private var uncommitted = false
    private val pendingEvents = mutableListOf<DesignBlockEvent>()

    // --- callbacks

    /** Gives the callback its handle, as the engine does for every call it answers. */
    fun register(callback: NativeCallback<*, *>): Int {
        val handle = nextHandle++
        (callback as? BaseApi.NativeCallbackImpl<*, *>)?.handle = handle
        return handle
    }

    fun release(handle: Int) {
        subscriptions.remove(handle)
    }

    fun subscribe(topic: String, callback: NativeCallback<*, *>, blocks: List<Int> = emptyList()): Int =
        register(callback).also { subscriptions[it] = Subscription(topic, callback, blocks) }

    @Suppress("UNCHECKED_CAST")
    fun <T> notify(topic: String, value: T) {
        subscriptions.values.filter { it.topic == topic }.forEach { (it.callback as NativeCallback<T, *>).onSuccess(value) }
    }

    // --- blocks

    fun block(id: Int): Block = blocks[id] ?: throw IllegalArgumentException("Invalid block handle $id.")

    fun isValid(id: Int) = id in blocks

    fun create(type: String, kind: String = ""): Int {
        require(type.startsWith("//ly.img.ubq/")) { "Unknown block type: $type" }
        val block = Block(nextBlockId++, type)
        block.kind = kind
        blocks[block.id] = block
        // A text block comes with a colour fill (the editor reads the fill of each block that supports one)
        // and the typeface of the default text assets.
        if (type.endsWith("/text")) {
            block.props["fill"] = create("//ly.img.ubq/fill/color")
            block.props["text/typeface"] = DEFAULT_TYPEFACE
        }
        touch(block.id, DesignBlockEvent.Type.CREATED)
        return block.id
    }

    fun destroy(id: Int) {
        val block = block(id)
        block.children.toList().forEach { destroy(it) }
        REF_KEYS.forEach { key -> refs(block.props[key]).forEach { if (isValid(it) && blocks.values.none { b -> b.id != id && it in refs(b.props[key]) }) destroy(it) } }
        detach(id)
        blocks.remove(id)
        if (selection.remove(id)) notify("selection", Unit)
        touch(id, DesignBlockEvent.Type.DESTROYED)
    }

    fun detach(child: Int) {
        val block = block(child)
        block.parent?.let { blocks[it]?.children?.remove(child); touch(it) }
        block.parent = null
    }

    fun insertChild(parent: Int, child: Int, index: Int = -1) {
        require(parent != child && child !in ancestors(parent)) { "A block cannot be its own ancestor." }
        val parentBlock = block(parent)
        detach(child)
        parentBlock.children.add(if (index < 0 || index > parentBlock.children.size) parentBlock.children.size else index, child)
        block(child).parent = parent
        touch(parent)
        touch(child)
    }

    fun ancestors(id: Int): List<Int> = generateSequence(blocks[id]?.parent) { blocks[it]?.parent }.toList()

    fun duplicate(id: Int): Int {
        val text = serialize(listOf(id))
        val copy = deserialize(text).first()
        block(id).parent?.let { parent -> insertChild(parent, copy, block(parent).children.indexOf(id) + 1) }
        return copy
    }

    fun <T> get(id: Int, key: String, default: T): T {
        @Suppress("UNCHECKED_CAST")
        return (block(id).props[key] ?: default) as T
    }

    fun set(id: Int, key: String, value: Any?) {
        block(id).props[key] = value
        touch(id)
    }

    /** Records a change of a block for the history, the events and the render loop. */
    fun touch(id: Int, type: DesignBlockEvent.Type = DesignBlockEvent.Type.UPDATED) {
        pendingEvents += DesignBlockEvent(id, type)
        markChanged()
    }

    /** Records a change of a block that the history does not keep (the camera's move), for the events and the render loop. */
    fun moved(id: Int) {
        pendingEvents += DesignBlockEvent(id, DesignBlockEvent.Type.UPDATED)
        changed = true
    }

    fun markChanged() {
        changed = true
        uncommitted = true
    }

    fun typeName(id: Int) = block(id).type.substringAfterLast('/')

    /** The fill colour of a block: of its fill block if it has one, else its own. */
    fun fillColor(id: Int): Color =
        (blocks[id]?.props?.get("fill") as? Int)?.let { get(it, FILL_COLOR, null as Color?) }
            ?: get(id, FILL_COLOR, RGBAColor(1F, 1F, 1F, 1F))

    fun supports(id: Int, feature: String): Boolean {
        val type = typeName(id)
        val visual = type in setOf("graphic", "text", "page")
        return when (feature) {
            "fill", "stroke", "opacity", "blendMode", "dropShadow", "blur", "effects", "backgroundColor" -> visual
            "shape" -> type == "graphic"
            "crop", "contentFillMode" -> type == "graphic" || type == "page"
            "duration", "timeOffset" -> visual || type == "audio"
            "trim", "playbackControl", "playbackTime" -> type == "audio" || type.startsWith("video") || type == "page"
            "placeholderBehavior", "placeholderControls" -> type == "graphic" || type == "text"
            "animation" -> visual
            else -> false
        }
    }

    // --- history

    fun createHistory(): Int {
        val history = History()
        history.steps += snapshot()
        history.index = 0
        return nextHistory++.also { histories[it] = history }
    }

    fun destroyHistory(id: Int) {
        require(id != activeHistory) { "The active history cannot be destroyed." }
        requireNotNull(histories.remove(id)) { "Invalid history $id." }
    }

    fun setActiveHistory(id: Int) {
        val history = requireNotNull(histories[id]) { "Invalid history $id." }
        activeHistory = id
        restore(history.steps[history.index])
    }

    private fun history() = histories.getValue(activeHistory)

    private fun snapshot() = Snapshot(blocks.mapValues { it.value.copy() })

    private fun restore(snapshot: Snapshot) {
        blocks = LinkedHashMap(snapshot.blocks.mapValues { it.value.copy() })
        selection.retainAll(blocks.keys)
        uncommitted = false
        changed = true
        notify("history", Unit)
    }

    /** Adds the changes since the last step as a step of the active history. */
    fun addUndoStep() {
        val history = history()
        while (history.steps.size > history.index + 1) history.steps.removeAt(history.steps.size - 1)
        history.steps += snapshot()
        history.index++
        uncommitted = false
        notify("history", Unit)
    }

    /** A new or loaded scene starts the history: the first step is the scene as the next commit finds it. */
    fun startHistory() {
        history().steps.clear()
        history().index = -1
    }

    fun canUndo() = uncommitted && history().index >= 0 || history().index > 0

    fun canRedo() = !uncommitted && history().index < history().steps.size - 1

    fun undo() {
        if (uncommitted) addUndoStep()
        val history = history()
        check(history.index > 0) { "Nothing to undo." }
        restore(history.steps[--history.index])
    }

    fun redo() {
        val history = history()
        check(canRedo()) { "Nothing to redo." }
        restore(history.steps[++history.index])
    }

    /** One turn of the engine: commits an undo step, hands out events; false when nothing changed. */
    fun update(): Boolean {
        if (!changed) return false
        changed = false
        if (uncommitted) addUndoStep()
        val events = pendingEvents.toList()
        pendingEvents.clear()
        subscriptions.values.filter { it.topic == "events" }.forEach { subscription ->
            val wanted = events.filter { subscription.blocks.isEmpty() || it.block in subscription.blocks }
            @Suppress("UNCHECKED_CAST")
            if (wanted.isNotEmpty()) (subscription.callback as NativeCallback<List<DesignBlockEvent>, *>).onSuccess(wanted)
        }
        notify("state", Unit)
        return true
    }

    // --- scenes as text

    /** The blocks and everything they hold (children, fills, shapes, effects...), as JSON text. */
    fun serialize(roots: List<Int>): String {
        val ids = LinkedHashSet<Int>()
        fun collect(id: Int) {
            if (!ids.add(id)) return
            val block = block(id)
            block.children.forEach(::collect)
            REF_KEYS.forEach { key -> refs(block.props[key]).filter(::isValid).forEach(::collect) }
        }
        roots.forEach(::collect)
        val array = JSONArray()
        ids.forEach { id ->
            val block = block(id)
            array.put(JSONObject().apply {
                put("id", id)
                put("type", block.type)
                put("kind", block.kind)
                put("name", block.name)
                put("parent", if (block.parent in ids) block.parent else -1)
                put("children", JSONArray(block.children))
                put("props", JSONObject().apply { block.props.forEach { (key, value) -> put(key, encode(value)) } })
            })
        }
        return JSONObject().put("format", FORMAT).put("roots", JSONArray(roots)).put("blocks", array).toString()
    }

    /** Loads blocks written by [serialize] under new ids; returns the new ids of the roots. */
    fun deserialize(text: String): List<Int> {
        val json = try {
            JSONObject(text).also { require(it.optString("format") == FORMAT) }
        } catch (e: Exception) {
            throw IllegalArgumentException("The string is not a scene of this engine.")
        }
        val array = json.getJSONArray("blocks")
        val newIds = HashMap<Int, Int>()
        for (i in 0 until array.length()) newIds[array.getJSONObject(i).getInt("id")] = nextBlockId++
        fun map(value: Any?): Any? = when (value) {
            is Int -> newIds[value] ?: value
            is List<*> -> value.map { map(it) }
            else -> value
        }
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val block = Block(newIds.getValue(item.getInt("id")), item.getString("type"))
            block.kind = item.getString("kind")
            block.name = item.getString("name")
            block.parent = newIds[item.getInt("parent")]
            val children = item.getJSONArray("children")
            for (c in 0 until children.length()) block.children += newIds.getValue(children.getInt(c))
            val props = item.getJSONObject("props")
            props.keys().forEach { key -> block.props[key] = decode(props.get(key)).let { if (key in REF_KEYS) map(it) else it } }
            blocks[block.id] = block
            touch(block.id, DesignBlockEvent.Type.CREATED)
        }
        val roots = json.getJSONArray("roots")
        return (0 until roots.length()).map { newIds.getValue(roots.getInt(it)) }
    }

    companion object {
        const val FORMAT = "ly.img.engine.stand-in/1"
        const val FILL_COLOR = "fill/color/value"
        val REF_KEYS = setOf("fill", "shape", "blur", "effects", "inAnimation", "outAnimation", "loopAnimation")
        val SCOPES = listOf(
            "appearance/adjustments", "appearance/filter", "appearance/effect", "appearance/blur", "appearance/shadow",
            "editor/add", "editor/select", "fill/change", "layer/move", "layer/resize", "layer/rotate", "layer/crop",
            "layer/opacity", "layer/blendMode", "layer/visibility", "lifecycle/destroy", "lifecycle/duplicate",
            "stroke/change", "text/edit", "text/character",
        )
        val DEFAULT_SETTINGS: Map<String, Any> = mapOf(
            "doubleClickToCropEnabled" to true,
            "showBuildVersion" to false,
            "placeholderControls/showOverlay" to true,
            "touch/singlePointPanning" to true,
            "maxImageSize" to 4096,
            "positionSnappingThreshold" to 4F,
            "basePath" to "",
            "clearColor" to RGBAColor(0F, 0F, 0F, 0F),
            "highlightColor" to RGBAColor(0.2F, 0.33F, 1F, 1F),
            "doubleClickSelectionMode" to "Hierarchical",
            "features/pageCarouselEnabled" to false,
        )
        val DEFAULT_TYPEFACE = Typeface("Poppins", listOf(Font(Uri.parse("android.resource://net.dallarex.bam/font/poppin_regular"), "Regular")))
        val SETTING_ENUMS = mapOf("doubleClickSelectionMode" to listOf("Direct", "Hierarchical"))

        fun refs(value: Any?): List<Int> = when (value) {
            is Int -> listOf(value)
            is List<*> -> value.filterIsInstance<Int>()
            else -> emptyList()
        }

        fun encode(value: Any?): Any = when (value) {
            null -> JSONObject.NULL
            is Boolean -> JSONObject().put("b", value)
            is Int -> JSONObject().put("i", value)
            is Float -> JSONObject().put("f", value.toDouble())
            is Double -> JSONObject().put("d", value)
            is String -> JSONObject().put("s", value)
            is RGBAColor -> JSONObject().put("rgba", JSONArray(listOf(value.r, value.g, value.b, value.a).map { it.toDouble() }))
            is CMYKColor -> JSONObject().put("cmyk", JSONArray(listOf(value.c, value.m, value.y, value.k, value.tint).map { it.toDouble() }))
            is SpotColor -> JSONObject().put("spot", JSONArray().put(value.name).put(value.tint.toDouble()).put(value.externalReference ?: JSONObject.NULL))
            is GradientColorStop -> JSONObject().put("stop", JSONArray().put(value.stop.toDouble()).put(encode(value.color)))
            is Source -> JSONObject().put("source", JSONArray().put(value.uri.toString()).put(value.width).put(value.height))
            is Typeface -> JSONObject().put("typeface", JSONArray().put(value.name).put(JSONArray(value.fonts.map { encode(it) })))
            is Font -> JSONObject().put("font", JSONArray().put(value.uri.toString()).put(value.subFamily).put(value.weight.value).put(value.style.ordinal))
            is List<*> -> JSONObject().put("list", JSONArray(value.map { encode(it) }))
            else -> throw IllegalArgumentException("Cannot save a value of ${value::class.java.simpleName}.")
        }

        fun decode(json: Any?): Any? {
            if (json == null || json == JSONObject.NULL) return null
            val o = json as JSONObject
            val key = o.keys().next()
            fun floats(): List<Float> = o.getJSONArray(key).let { a -> (0 until a.length()).map { a.getDouble(it).toFloat() } }
            return when (key) {
                "b" -> o.getBoolean(key)
                "i" -> o.getInt(key)
                "f" -> o.getDouble(key).toFloat()
                "d" -> o.getDouble(key)
                "s" -> o.getString(key)
                "rgba" -> floats().let { RGBAColor(it[0], it[1], it[2], it[3]) }
                "cmyk" -> floats().let { CMYKColor(it[0], it[1], it[2], it[3], it[4]) }
                "spot" -> o.getJSONArray(key).let { SpotColor(it.getString(0), it.getDouble(1).toFloat(), it.optString(2).takeUnless { _ -> it.isNull(2) }) }
                "stop" -> o.getJSONArray(key).let { GradientColorStop(it.getDouble(0).toFloat(), decode(it.get(1)) as Color) }
                "source" -> o.getJSONArray(key).let { Source(Uri.parse(it.getString(0)), it.getInt(1), it.getInt(2)) }
                "typeface" -> o.getJSONArray(key).let { a ->
                    val fonts = a.getJSONArray(1)
                    Typeface(a.getString(0), (0 until fonts.length()).map { decode(fonts.get(it)) as Font })
                }
                "font" -> o.getJSONArray(key).let { a ->
                    Font(Uri.parse(a.getString(0)), a.getString(1), FontWeight.values().first { it.value == a.getInt(2) }, FontStyle.values()[a.getInt(3)])
                }
                "list" -> o.getJSONArray(key).let { a -> (0 until a.length()).map { decode(a.get(it)) } }
                else -> throw IllegalArgumentException("Unknown value in scene: $key")
            }
        }
    }
}
