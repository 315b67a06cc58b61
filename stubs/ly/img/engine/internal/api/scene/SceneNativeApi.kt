// Stands in for the native engine's scene interface, over the in-memory NativeEngine: a scene is a
// block of type scene whose pages are its page descendants; scenes are saved as the stand-in's
// JSON text and loaded back. The camera is a zoom level and clamping settings on the scene; the
// current page is the page the camera last zoomed to (the first page before that).
package ly.img.engine.internal.api.scene

import android.graphics.BitmapFactory
import android.net.Uri
import java.nio.ByteBuffer
import ly.img.engine.DesignBlockType
import ly.img.engine.FillType
import ly.img.engine.NativeAPI
import ly.img.engine.SceneMode
import ly.img.engine.internal.android.ApplicationContextHolder
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.api.core.CoreNativeApi
import ly.img.engine.internal.api.core.NativeEngine
import ly.img.engine.internal.api.core.answer

/**
 * Scene calls are answered from the in-memory engine: creating or loading a scene replaces any
 * other and restarts history, and zoom and clamping state is kept as properties on the active
 * scene.
 */
object SceneNativeApi : NativeAPI {
    fun create(ubqId: Int, layout: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { newScene(SceneMode.DESIGN, layout) }

    fun createForVideo(ubqId: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) {
        newScene(SceneMode.VIDEO, 0).also { scene -> newPage(scene, 1920F, 1080F) }
    }

    fun createFromImage(ubqId: Int, imageUri: String, dpi: Float, pixelScaleFactor: Float, layout: Int, callback: NativeCallback<in Int, *>) =
        callback.answer(ubqId) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            read(imageUri) { BitmapFactory.decodeStream(it, null, options) }
            require(options.outWidth > 0 && options.outHeight > 0) { "Cannot read the image $imageUri." }
            newScene(SceneMode.DESIGN, layout).also { scene ->
                set(scene, "dpi", dpi)
                set(scene, "pixelScaleFactor", pixelScaleFactor)
                withMedia(newPage(scene, options.outWidth.toFloat(), options.outHeight.toFloat()), FillType.Image.key, imageUri)
            }
        }

    fun createFromVideo(ubqId: Int, videoUri: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) {
        read(videoUri) { it.read() }
        newScene(SceneMode.VIDEO, 0).also { scene -> withMedia(newPage(scene, 1920F, 1080F), FillType.Video.key, videoUri) }
    }

    fun loadFromString(ubqId: Int, scene: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { load(scene) }

    fun loadFromResource(ubqId: Int, sceneUri: String, callback: NativeCallback<in Int, *>) =
        callback.answer(ubqId) { load(read(sceneUri) { it.readBytes().toString(Charsets.UTF_8) }) }

    /**
     * The archive is read as plain scene text here, while the real engine unpacks an archive of
     * the scene and its resources.
     */
    fun loadFromArchive(ubqId: Int, archiveUri: String, callback: NativeCallback<in Int, *>) = loadFromResource(ubqId, archiveUri, callback)

    fun applyTemplate(ubqId: Int, template: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { apply(template) }

    fun applyTemplateFromResource(ubqId: Int, templateUri: String, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { apply(read(templateUri) { it.readBytes().toString(Charsets.UTF_8) }) }

    /**
     * allowedResourceSchemes is ignored in this stub, while the real engine fails when the scene
     * refers to a resource whose scheme is not in that list.
     */
    fun saveToString(ubqId: Int, scene: Int, allowedResourceSchemes: List<String>, callback: NativeCallback<in String, *>) =
        callback.answer(ubqId) { requireScene(scene); serialize(listOf(scene)) }

    /**
     * The archive here is only the scene's JSON text as bytes, with no resources bundled, unlike
     * the real engine, which packs the scene together with the resources it refers to.
     */
    fun saveToArchive(ubqId: Int, scene: Int, callback: NativeCallback<in ByteBuffer, *>) =
        callback.answer(ubqId) { requireScene(scene); ByteBuffer.wrap(serialize(listOf(scene)).toByteArray()) }

    fun getSceneList(ubqId: Int, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { scenes() }

    fun getPages(ubqId: Int, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { pages(activeScene()) }

    fun getCurrentPage(ubqId: Int, scene: Int, callback: NativeCallback<in Int, *>) =
        callback.answer(ubqId) {
            val pages = pages(scene)
            currentPages[this]?.takeIf { it in pages } ?: requireNotNull(pages.firstOrNull()) { "The scene has no page." }
        }

    fun getMode(ubqId: Int, scene: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(scene, "scene/mode", 0) }

    fun getDesignUnit(ubqId: Int, scene: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(scene, "scene/designUnit", 0) }

    fun setDesignUnit(ubqId: Int, scene: Int, designUnit: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(scene, "scene/designUnit", designUnit) }

    fun getZoomLevel(ubqId: Int, scene: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(scene, ZOOM, 1F) }

    fun setZoomLevel(ubqId: Int, scene: Int, zoomLevel: Float, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { zoom(scene, zoomLevel) }

    fun zoomToBlock(ubqId: Int, block: Int, paddingLeft: Float, paddingTop: Float, paddingRight: Float, paddingBottom: Float, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { zoomTo(block, paddingLeft + paddingRight, paddingTop + paddingBottom) }

    /**
     * forceUpdate is ignored here, so this does exactly what zoomToBlock does.
     */
    fun immediateZoomToBlock(ubqId: Int, block: Int, paddingLeft: Float, paddingTop: Float, paddingRight: Float, paddingBottom: Float, forceUpdate: Boolean, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { zoomTo(block, paddingLeft + paddingRight, paddingTop + paddingBottom) }

    fun enableZoomAutoFit(ubqId: Int, block: Int, axis: Int, paddingLeft: Float, paddingTop: Float, paddingRight: Float, paddingBottom: Float, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(block, "camera/zoomAutoFitAxis", axis); zoomTo(block, paddingLeft + paddingRight, paddingTop + paddingBottom) }

    fun disableZoomAutoFit(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "camera/zoomAutoFitAxis", null) }

    fun isZoomAutoFitEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) =
        callback.answer(ubqId) { get(block, "camera/zoomAutoFitAxis", null as Int?) != null }

    /**
     * Only the block list is stored, on the active scene; all eight paddings are ignored here,
     * while the real engine keeps the camera within those blocks plus the paddings.
     */
    fun enableCameraPositionClamping(
        ubqId: Int, blocks: List<Int>, paddingLeft: Float, paddingTop: Float, paddingRight: Float, paddingBottom: Float,
        scaledPaddingLeft: Float, scaledPaddingTop: Float, scaledPaddingRight: Float, scaledPaddingBottom: Float, callback: NativeCallback<in Unit, *>,
    ) = callback.answer(ubqId) { set(activeScene(), POSITION_CLAMPING, blocks.map { block(it).id }) }

    fun disableCameraPositionClamping(ubqId: Int, scene: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(scene, POSITION_CLAMPING, null) }

    fun isCameraPositionClampingEnabled(ubqId: Int, blockOrScene: Int, callback: NativeCallback<in Boolean, *>) =
        callback.answer(ubqId) { clamped(blockOrScene, POSITION_CLAMPING) }

    /**
     * The four paddings are ignored here; only the blocks and the two limits are stored, and the
     * current zoom level is clamped to those limits at once.
     */
    fun enableCameraZoomClamping(
        ubqId: Int, blocks: List<Int>, minZoomLimit: Float, maxZoomLimit: Float,
        paddingLeft: Float, paddingTop: Float, paddingRight: Float, paddingBottom: Float, callback: NativeCallback<in Unit, *>,
    ) = callback.answer(ubqId) {
        val scene = activeScene()
        set(scene, ZOOM_CLAMPING, blocks.map { block(it).id })
        set(scene, "camera/zoomLimits", listOf(minZoomLimit, maxZoomLimit))
        zoom(scene, get(scene, ZOOM, 1F))
    }

    fun disableCameraZoomClamping(ubqId: Int, scene: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(scene, ZOOM_CLAMPING, null); set(scene, "camera/zoomLimits", null) }

    fun isCameraZoomClampingEnabled(ubqId: Int, blockOrScene: Int, callback: NativeCallback<in Boolean, *>) =
        callback.answer(ubqId) { clamped(blockOrScene, ZOOM_CLAMPING) }

    fun findNearestToViewPortCenterByType(ubqId: Int, required: Int, blockType: String, callback: NativeCallback<in List<Int>, *>) =
        callback.answer(ubqId) { nearest(required) { it.type == blockType } }

    fun findNearestToViewPortCenterByKind(ubqId: Int, required: Int, blockKind: String, callback: NativeCallback<in List<Int>, *>) =
        callback.answer(ubqId) { nearest(required) { it.kind == blockKind } }

    fun onZoomLevelChanged(ubqId: Int, callback: NativeCallback<in Unit, *>): Int = CoreNativeApi.engine(ubqId).subscribe("zoom", callback)

    fun onActiveChanged(ubqId: Int, callback: NativeCallback<in Unit, *>): Int = CoreNativeApi.engine(ubqId).subscribe("active", callback)

    private const val ZOOM = "camera/zoomLevel"

    /** The page each engine's camera last zoomed to; kept out of the scene, like the camera's position. */
    private val currentPages = java.util.WeakHashMap<NativeEngine, Int>()
    private const val POSITION_CLAMPING = "camera/positionClamping"
    private const val ZOOM_CLAMPING = "camera/zoomClamping"

    private fun NativeEngine.scenes() = blocks.values.filter { it.parent == null && it.type == DesignBlockType.Scene.key }.map { it.id }

    private fun NativeEngine.activeScene() = requireNotNull(scenes().firstOrNull()) { "No scene is loaded." }

    private fun NativeEngine.requireScene(scene: Int) = require(block(scene).type == DesignBlockType.Scene.key) { "Block $scene is not a scene." }

    private fun NativeEngine.pages(scene: Int): List<Int> {
        requireScene(scene)
        fun walk(id: Int): List<Int> = block(id).children.flatMap { if (typeName(it) == "page") listOf(it) else walk(it) }
        return walk(scene)
    }

    /** A new scene, which replaces the ones there were: an engine holds one scene. */
    private fun NativeEngine.newScene(mode: SceneMode, layout: Int): Int {
        scenes().forEach { destroy(it) }
        startHistory()
        return create(DesignBlockType.Scene.key, "scene").also { scene ->
            set(scene, "scene/mode", mode.ordinal)
            set(scene, "scene/layout", layout)
            notify("active", Unit)
        }
    }

    private fun NativeEngine.newPage(scene: Int, width: Float, height: Float) = create(DesignBlockType.Page.key, "page").also { page ->
        insertChild(scene, page)
        set(page, "width", width)
        set(page, "height", height)
        set(page, "fill", create(FillType.Color.key))
    }

    /** Gives the page a graphic that fills it and shows the media at [uri]. */
    private fun NativeEngine.withMedia(page: Int, fillType: String, uri: String) {
        val graphic = create(DesignBlockType.Graphic.key)
        insertChild(page, graphic)
        set(graphic, "width", get(page, "width", 0F))
        set(graphic, "height", get(page, "height", 0F))
        set(graphic, "fill", create(fillType).also { set(it, if (fillType == FillType.Image.key) "fill/image/imageFileURI" else "fill/video/fileURI", uri) })
    }

    private fun NativeEngine.load(text: String): Int {
        val loaded = deserialize(text)
        val scene = loaded.singleOrNull { block(it).type == DesignBlockType.Scene.key }
        if (scene == null) {
            loaded.forEach { destroy(it) }
            throw IllegalArgumentException("The string holds no scene.")
        }
        scenes().filter { it != scene }.forEach { destroy(it) }
        startHistory()
        notify("active", Unit)
        return scene
    }

    /** Puts the pages of the template in place of the pages of the active scene. */
    private fun NativeEngine.apply(template: String) {
        val scene = activeScene()
        val loaded = deserialize(template)
        val templateScene = requireNotNull(loaded.singleOrNull { block(it).type == DesignBlockType.Scene.key }) { "The template holds no scene." }
        pages(scene).forEach { destroy(it) }
        pages(templateScene).forEach { insertChild(scene, it) }
        destroy(templateScene)
    }

    private fun NativeEngine.zoom(scene: Int, level: Float) {
        @Suppress("UNCHECKED_CAST")
        val limits = get(scene, "camera/zoomLimits", null as List<Float>?)
        val clamped = limits?.let { level.coerceIn(it[0], it[1]) } ?: level
        if (clamped != get(scene, ZOOM, 1F)) {
            set(scene, ZOOM, clamped)
            notify("zoom", Unit)
        }
    }

    /** Zooms so that the block and the paddings fill the bound viewport. */
    private fun NativeEngine.zoomTo(block: Int, paddingX: Float, paddingY: Float) {
        (listOf(block) + ancestors(block)).firstOrNull { typeName(it) == "page" }?.let { page ->
            // The camera, which the scene holds, moves to another page.
            if (currentPages.put(this, page) != page) moved(activeScene())
        }
        val width = get(block, "width", 0F) + paddingX
        val height = get(block, "height", 0F) + paddingY
        val viewportWidth = (settings["viewport/width"] as? Int ?: 0).toFloat()
        val viewportHeight = (settings["viewport/height"] as? Int ?: 0).toFloat()
        if (width > 0 && height > 0 && viewportWidth > 0 && viewportHeight > 0) {
            zoom(activeScene(), minOf(viewportWidth / width, viewportHeight / height))
        }
    }

    private fun NativeEngine.clamped(blockOrScene: Int, key: String): Boolean {
        val scene = if (block(blockOrScene).type == DesignBlockType.Scene.key) blockOrScene else activeScene()
        @Suppress("UNCHECKED_CAST")
        val blocks = get(scene, key, null as List<Int>?) ?: return false
        return blockOrScene == scene || blockOrScene in blocks
    }

    /** The blocks of the scene that match, nearest to the centre of the bound viewport first. */
    private fun NativeEngine.nearest(scene: Int, match: (NativeEngine.Block) -> Boolean): List<Int> {
        requireScene(scene)
        val cx = (settings["viewport/width"] as? Int ?: 0) / 2F
        val cy = (settings["viewport/height"] as? Int ?: 0) / 2F
        fun walk(id: Int): List<Int> = block(id).children.flatMap { listOf(it) + walk(it) }
        return walk(scene).filter { match(block(it)) }.sortedBy { id ->
            val x = get(id, "positionX", 0F) + get(id, "width", 0F) / 2 - cx
            val y = get(id, "positionY", 0F) + get(id, "height", 0F) / 2 - cy
            x * x + y * y
        }
    }

    private fun <T> read(uri: String, reader: (java.io.InputStream) -> T): T =
        // media on a server (the app's content) is fetched, as the engine does; the rest comes through the resolver
        (if (uri.startsWith("http://") || uri.startsWith("https://")) java.net.URL(uri).openStream()
        else requireNotNull(ApplicationContextHolder.applicationContext.contentResolver.openInputStream(Uri.parse(uri))) { "Cannot read $uri." })
            .use(reader)
}
