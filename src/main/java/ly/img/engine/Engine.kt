package ly.img.engine

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import ly.img.engine.internal.android.ApplicationContextHolder
import ly.img.engine.internal.android.DefaultAssetSourceLoaderService
import ly.img.engine.internal.android.FetchAsyncService
import ly.img.engine.internal.android.LicenseService
import ly.img.engine.internal.android.LoggerService
import ly.img.engine.internal.android.PlatformService
import ly.img.engine.internal.android.ResourceLoaderService
import ly.img.engine.internal.android.codec.VideoEncoderState
import ly.img.engine.internal.api.asset.AssetApiImpl
import ly.img.engine.internal.api.block.BlockApiImpl
import ly.img.engine.internal.api.core.CoreNativeApi
import ly.img.engine.internal.api.editor.EditorApiImpl
import ly.img.engine.internal.api.event.EventApiImpl
import ly.img.engine.internal.api.scene.SceneApiImpl
import ly.img.engine.internal.api.variable.VariableApiImpl
import ly.img.engine.internal.context.Context
import ly.img.engine.internal.context.OffscreenContext
import ly.img.engine.internal.context.SurfaceHolderContext
import ly.img.engine.internal.context.TextureViewContext
import ly.img.engine.internal.text.TextHelper
import ly.img.engine.internal.touch.TouchHelper

/**
 * Main class to assemble and run the engine. Get reference using [Engine.getInstance].
 * @property scene [SceneApi]
 * @property event [EventApi]
 * @property editor [EditorApi]
 * @property variable [VariableApi]
 * @property asset [AssetApi]
 * @property block [BlockApi]
 *
 * @param id which can be used to retrieve the engine instance using [Engine.getInstance].
 * @param useBackgroundThread when true the engine runs on its own background thread and does not unbind other engines.
 * When set to false, the engine runs on the main thread and binding it unbinds other running main thread engines.
 * @param audioContext AudioContext controlling the playback of the scene.
 *
 */
public class Engine private constructor(
    private val id: String,
    private val useBackgroundThread: Boolean,
    private val audioContext: AudioContext,
) : SavedStateRegistry.SavedStateProvider {
    /**
     * When true, the render loop idles while the scene does not change.
     */
    @RequiresEngineThread
    public var idlingEnabled: Boolean = false
        get() {
            requireEngineThread()
            return field
        }
        set(value) {
            requireEngineThread()
            field = value
        }
    public val scene: SceneApi
    public val event: EventApi
    public val editor: EditorApi
    public val variable: VariableApi
    public val asset: AssetApi
    public val block: BlockApi

    public val looper: Looper by lazy {
        if (useBackgroundThread) {
            HandlerThread(id).also { t -> t.start() }.looper
        } else {
            Looper.getMainLooper()
        }
    }

    /**
     * Both commands are dropped once the engine stops, so messages still queued when stop runs do
     * nothing.
     */
    public val handler: Handler by lazy {
        object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // This command carries no dpi, so the current display density is read again.
                    ENGINE_NOT_IDLE_COMMAND -> {
                        if (isEngineRunning) {
                            loopEngine(ApplicationContextHolder.applicationContext.resources.displayMetrics.density)
                        }
                    }
                    LOOP_ENGINE_COMMAND -> {
                        if (isEngineRunning) {
                            // Loop messages always carry the dpi as a Float in obj; see
                            // loopEngine.
                            loopEngine(msg.obj as Float)
                        }
                    }
                }
            }
        }
    }

    /**
     * MainCoroutineDispatcher compatible with Android used to launch internal coroutines
     * */
    public val dispatcher: MainCoroutineDispatcher by lazy {
        // On a background engine, coroutines run on the engine's own looper. Main.immediate runs
        // at once, without redispatch, when the caller is already on the main thread.
        if (useBackgroundThread) {
            handler.asCoroutineDispatcher()
        } else {
            Dispatchers.Main.immediate
        }
    }

    private val engineRunningState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private var _ubqId: Int? = null
    internal val ubqId: Int
        get() = requireNotNull(_ubqId)
    internal val isEngineRunning: Boolean
        get() = engineRunningState.value
    private fun setEngineRunning(b: Boolean) {
        engineRunningState.value = b
    }

    /**
     * The CoreNativeApi to interact with the native engine.
     */
    internal val coreNativeApi = CoreNativeApi
    internal var boundContext: Context? = null
    private var width: Int = 0
    private var height: Int = 0
    private var touchHelper: TouchHelper? = null
    private var textHelper: TextHelper? = null
    private var savedStateRegistry: SavedStateRegistry? = null
    private var isIdle: Boolean = false
    internal var surfaceCreatedListeners: MutableList<() -> Unit> = mutableListOf<() -> Unit>()

    internal val defaultAssetSourceLoaderService: DefaultAssetSourceLoaderService by lazy {
        DefaultAssetSourceLoaderService(this)
    }

    /**
     * Adds the default asset sources ([DEFAULT_ASSET_SOURCES]), each from the content.json in the folder
     * of its id under [baseUri], where "{{base_url}}" stands for that folder. They come with the app's
     * assets unless [baseUri] names another place. A source that exists already keeps its assets and
     * gets these too. Must be called on the main thread, once the engine has started.
     */
    public suspend fun addDefaultAssetSources(baseUri: Uri = Uri.parse("file:///android_asset/ly.img.engine")) {
        DEFAULT_ASSET_SOURCES.forEach { id ->
            val folder = Uri.withAppendedPath(baseUri, id)
            defaultAssetSourceLoaderService.populateAssetSource(id, Uri.withAppendedPath(folder, "content.json"), folder)
        }
    }
    /**
     * SupervisorJob stops one failing child from cancelling the others. stop only cancels the
     * children, so the scope stays usable for a later start.
     */
    private val coroutineScope: CoroutineScope by lazy { CoroutineScope(dispatcher + SupervisorJob()) }
    private var isPaused: Boolean = false

    public companion object {
        private const val TAG = "Engine"
        private const val BUNDLE_KEY_PROVIDER = "ly.img.engine.provider"
        private const val ENGINE_NOT_IDLE_COMMAND = 1001
        private const val LOOP_ENGINE_COMMAND = 1002

        private fun getBundleKey(id: String): String {
            return "$BUNDLE_KEY_PROVIDER.$id"
        }

        private val engineRegistry = ConcurrentHashMap<String, Engine>()

        /**
         * The ids of the asset sources that [addDefaultAssetSources] adds.
         */
        public val DEFAULT_ASSET_SOURCES: List<String> = listOf(
            "ly.img.sticker", "ly.img.vectorpath", "ly.img.text", "ly.img.filter.lut", "ly.img.filter.duotone",
            "ly.img.effect", "ly.img.blur", "ly.img.image", "ly.img.video", "ly.img.audio",
            "ly.img.image.upload", "ly.img.video.upload", "ly.img.audio.upload",
        )

        /**
         * Ensures the caller is on the main thread.
         */
        internal fun requireMainThread() {
            require(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Should be invoked on the main thread."
            }
        }

        /**
         * Creates a new engine without audio that runs on its own background thread, used for exporting.
         * @suppress
         */
        internal fun getExportEngine(): Engine {
            requireMainThread()
            // The random id keeps export engines distinct, and they are never put in the registry,
            // so getInstance cannot return them and unbindOtherEngines never touches them.
            return Engine("export:${UUID.randomUUID()}", useBackgroundThread = true, audioContext = AudioContext.NONE)
        }

        /**
         * Initializes the engine with the application context. Must be called before [Engine.start].
         *
         * @param application Application containing the ApplicationContext to make it statically available.
         */
        public fun init(application: Application) {
            requireMainThread()
            ApplicationContextHolder.init(application.applicationContext)
            PlatformService.prepareInternalDir()
        }

        /**
         * Get an Engine instance which can then be bound to a TextureView or SurfaceView to start rendering.
         *
         * @param id which can be used to retrieve the engine instance later using [Engine.getInstance].
         * @param audioContext AudioContext controlling if audio is played. Defaults to AUTO.
         */
        public fun getInstance(id: String, audioContext: AudioContext = AudioContext.AUTO): Engine {
            requireMainThread()
            // An existing engine is returned as is, so audioContext only takes effect on the first
            // call for an id.
            val engine = engineRegistry.getOrPut(id) {
                Engine(id, useBackgroundThread = false, audioContext = audioContext)
            }
            return engine
        }

        public var `$disableInternalDeployMode`: Boolean = false
    }

    init {
        // The id becomes part of the scene file name "$id.scene" and of the saved-state key, so a
        // slash would point the file into a subdirectory.
        require(!id.contains("/")) { "Engine id should not contain forward slashes." }
        scene = SceneApiImpl(this)
        event = EventApiImpl(this)
        editor = EditorApiImpl(this)
        variable = VariableApiImpl(this)
        asset = AssetApiImpl(this)
        block = BlockApiImpl(this)
    }

    internal fun bind() {
        requireEngineThread()
        require(isEngineRunning) { "Cannot call any of the bind methods before calling start()." }
        if (boundContext != null) unbind()
    }

    /**
     * Only main-thread engines unbind each other. Background engines neither unbind others nor get
     * unbound here.
     */
    private fun unbindOtherEngines() {
        if (!useBackgroundThread) {
            engineRegistry.forEach { (_, engine) ->
                if (engine != this && !engine.useBackgroundThread && engine.isEngineRunning) {
                    engine.unbind()
                }
            }
        }
    }

    /**
     * Binds a TextureView, renders the scene, and sets up touch handling.
     * @param textureView [TextureView] to bind and render the Engine output.
     **/
    public fun bindTextureView(textureView: TextureView) {
        unbindOtherEngines()
        boundContext = TextureViewContext(this, textureView)
        // ubqId throws if the engine has not been started, so start must finish before binding.
        touchHelper = TouchHelper(textureView, ubqId, this)
        textHelper = TextHelper(textureView, ubqId, this)
    }

    /**
     * Binds a SurfaceView, renders the scene, and sets up touch handling.
     * @param surfaceView [SurfaceView] to bind and render the Engine output.
     **/
    public fun bindSurfaceView(surfaceView: SurfaceView) {
        // The helpers are created after the holder is bound, and each one replaces any earlier
        // helper without releasing it.
        bindSurfaceHolder(surfaceView.holder)
        touchHelper = TouchHelper(surfaceView, ubqId, this)
        textHelper = TextHelper(surfaceView, ubqId, this)
    }

    /**
     * Binds a SurfaceHolder and renders the scene.
     * @param surfaceHolder [SurfaceHolder] to bind to.
     **/
    public fun bindSurfaceHolder(surfaceHolder: SurfaceHolder) {
        unbindOtherEngines()
        boundContext = SurfaceHolderContext(this, surfaceHolder)
    }

    /**
     * Binds an offscreen context and renders the scene.
     * @param width Surface width for offscreen rendering
     * @param height Surface height for offscreen rendering
     **/
    public fun bindOffscreen(width: Int, height: Int) {
        require(width > 0) { "Offscreen width must be > 0." }
        require(height > 0) { "Offscreen height must be > 0." }
        unbindOtherEngines()
        boundContext = OffscreenContext(this, width, height)
    }

    /**
     * Adds a listener invoked once when a surface is created; the listener is removed after being called.
     */
    @RequiresEngineThread
    public fun addSurfaceCreatedListener(listener: () -> Unit) {
        requireEngineThread()
        surfaceCreatedListeners.add(listener)
    }

    /**
     * Removes a surface created listener.
     */
    @RequiresEngineThread
    public fun removeSurfaceCreatedListener(listener: () -> Unit) {
        requireEngineThread()
        surfaceCreatedListeners.remove(listener)
    }

    /**
     * Sets the colour the engine clears its canvas with, behind the scene.
     */
    @RequiresEngineThread
    public fun setClearColor(color: androidx.compose.ui.graphics.Color) {
        requireEngineThread()
        val srgb = color.convert(ColorSpaces.Srgb)
        editor.setSettingColor("clearColor", RGBAColor(srgb.red, srgb.green, srgb.blue, srgb.alpha))
    }

    /**
     * Returns true if a Surface, SurfaceHolder or TextureView is bound to the Engine
     */
    public fun isBound(): Boolean {
        return boundContext != null
    }

    /**
     * Returns true if the Engine is running and ready for use.
     */
    @RequiresEngineThread
    public fun isEngineRunning(): Boolean {
        requireEngineThread()
        return isEngineRunning
    }

    /**
     * Pause the engine
     * When pause() is called, the rendering loop will not execute any further render cycles.
     * Use pause() to temporarily stop the engine, for example when the application goes to the background or
     * when a specific event occurs in the editor that requires a pause in rendering.
     */
    public fun pause() {
        isPaused = true
    }

    /**
     * Unpause the engine
     * When unpause() is called, it will resume rendering and continue processing render cycles.
     * Use unpause() to restart the rendering loop after it has been paused, for example when the application returns from the background or
     * when an event occurs that requires the engine to become active again.
     */
    public fun unpause() {
        // While paused, loopEngine posts nothing, so the loop has fully stopped. force reposts it
        // even when idling is off; without it rendering would never resume.
        if(!isPaused) return
        isPaused = false
        markIdleNot(true)
    }

    /**
     * Deletes the context and unbinds from the TextureView, SurfaceView or SurfaceHolder
     */
    public fun unbind() {
        // Zeroing width and height makes loopEngine fall back to update() instead of renderFrame.
        require(isEngineRunning) { "Cannot call unbind on an Engine that is not running." }
        requireEngineThread()
        if (boundContext != null) {
            boundContext?.release()
            boundContext = null
            touchHelper?.release()
            touchHelper = null
            textHelper?.release()
            textHelper = null
            width = 0
            height = 0
            require(coreNativeApi.releaseContext(ubqId)) { "Cannot release context" }
        }
    }

    /**
     * Starts the Engine instance, authenticated the SDK and loads previously loaded scenes.
     * In case of failed authentication if raises an exception.
     * In case the engine is already running it returns `false`.
     *
     * @param license License string provided by Img.Ly
     * @param userId id of the user eventually used for analytics
     */
    public suspend fun start(
        license: String?,
        userId: String? = null,
        savedStateRegistryOwner: SavedStateRegistryOwner? = null,
    ): Boolean {
        requireEngineThread()
        // A second start is a no-op and returns false; nothing is re-created.
        if (isEngineRunning) {
            return false
        }
        require(ApplicationContextHolder.isInitialized) { "Cannot start the engine before calling Engine.init(applicationContext)." }
        // Waits for the internal directory setup that init started.
        PlatformService.prepareJob?.join()
        _ubqId = coreNativeApi.createEngine(
            enableAudio = audioContext == AudioContext.AUTO,
            isHeadless = false,
        )
        // A negative id means the native engine could not be created.
        require(ubqId >= 0) { "Unable to start the Engine." }
        setEngineRunning(true)

        val sessionMetadata = try {
            LicenseService.unlock(FetchAsyncService.okHttpClient, license.orEmpty(), userId, (editor as EditorApiImpl)::onLicenseMessage)
        } catch (e: Throwable) {
            // Roll back the running flag and the native engine so a failed license check leaves
            // start retryable.
            setEngineRunning(false)
            coreNativeApi.releaseEngine(ubqId)
            throw e
        }
        // Override the tracking endpoint
        EngineBuildConfig.OVERRIDE_TRACKING_ENDPOINT?.let {
            (editor as EditorApiImpl).overrideTrackingEndpoint(it)
        }
        (editor as EditorApiImpl).startTracking(sessionMetadata.license, sessionMetadata.userId, sessionMetadata.deviceId)

        savedStateRegistry = savedStateRegistryOwner?.savedStateRegistry
        val bundleKey = getBundleKey(id)
        // The restored bundle is only returned once and is empty, because saveState writes none.
        // Its presence alone means this start is a restore, so the scene file belongs to it.
        val savedSceneBundle = savedStateRegistry?.consumeRestoredStateForKey(bundleKey)
        // SavedStateRegistry throws when the same key is registered twice, for example on a
        // restart with the same owner.
        if (savedStateRegistry?.getSavedStateProvider(bundleKey) == null) {
            savedStateRegistry?.registerSavedStateProvider(bundleKey, this@Engine)
        }

        val fetchAsyncService = FetchAsyncService.getInstance(ubqId)
        fetchAsyncService.engineLooper = looper
        ResourceLoaderService.getInstance(ubqId).engineDispatcher = dispatcher
        // This starts the render loop, which then keeps itself going through LOOP_ENGINE_COMMAND
        // messages.
        loopEngine(ApplicationContextHolder.applicationContext.resources.displayMetrics.density)
        // Check if scene exists
        val scenesDirectory = PlatformService.getScenesDirectory()
        val sceneFile = File(scenesDirectory, "$id.scene")
        try {
            // A scene is only reloaded on a restore, when none is loaded yet and the file exists.
            if (savedSceneBundle != null && scene.get() == null && sceneFile.exists()) {
                runBlocking {
                    scene.load(sceneFile.readText())
                }
            }
            // The file is deleted even when nothing was loaded, so a later fresh start does not
            // pick up a stale scene. A failed load skips the delete.
            sceneFile.delete()
        } catch (exception: Exception) {
            LoggerService.e(TAG, "Unable to recover scene from file = $sceneFile", exception)
        }
        return true
    }

    public suspend fun awaitStart() {
        requireEngineThread()
        // Returns at once if the engine is already running; otherwise it suspends until start sets
        // the flag.
        engineRunningState.first { it }
    }

    /**
     * The bundle stays empty. The scene is written asynchronously to "$id.scene", and start
     * reloads it when this bundle is restored.
     */
    override fun saveState(): Bundle {
        val bundle = Bundle()
        if (isEngineRunning) {
            scene.get()?.let { sceneId ->
                val scenesDirectory = PlatformService.getScenesDirectory()
                val sceneFile = File(scenesDirectory, "$id.scene")
                val sceneFileTemp = File(scenesDirectory, "$id.scene.temp")
                coroutineScope.launch {
                    try {
                        val sceneString = scene.saveToString(sceneId,
                            listOf("blob", "buffer", "bundle", "file", "http", "https", "content")
                        )
                        withContext(Dispatchers.IO) {
                            // Write to a temporary file first, then move it in place
                            scenesDirectory.mkdirs()
                            sceneFileTemp.writeText(sceneString)
                            // The scene is written to a temp file and then renamed, so an
                            // interrupted write never leaves a truncated scene file for start to
                            // load.
                            sceneFileTemp.renameTo(sceneFile)
                        }
                    } catch (exception: Exception) {
                        LoggerService.e(TAG, "Unable to write scene to path = $sceneFile", exception)
                    }
                }
            }
        }
        return bundle
    }

    internal fun surfaceCreated(width: Int, height: Int) {
        require(coreNativeApi.bindOffscreenContext(ubqId, width, height)) { "Unable to start offscreen rendering." }
        markIdleNot()
    }

    internal fun surfaceCreated(surface: Surface, width: Int, height: Int) {
        require(coreNativeApi.bindSurfaceContext(ubqId, surface, width, height)) { "Unable to start rendering on the surface." }
        markIdleNot()
        // Listeners run once, in insertion order, and are removed as they run. The offscreen
        // surfaceCreated does not run them.
        val iterator = surfaceCreatedListeners.iterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            event.invoke()
            iterator.remove()
        }
    }

    internal fun surfaceChanged(width: Int, height: Int) {
        this@Engine.width = width
        this@Engine.height = height
    }

    internal fun surfaceDestroyed() {
        this@Engine.width = 0
        this@Engine.height = 0
        coreNativeApi.releaseContext(ubqId)
    }

    /**
     * Only posts when the loop has actually stopped, or when forced. This keeps a second loop
     * chain from starting alongside one that is still running.
     */
    internal fun markIdleNot(force: Boolean = false) {
        if (force || (idlingEnabled && isIdle)) {
            isIdle = false
            handler.sendEmptyMessage(ENGINE_NOT_IDLE_COMMAND)
        }
    }

    private fun loopEngine(dpi: Float) {
        if(isPaused) return
        // A frame is only rendered with a non-zero size and a loaded scene; otherwise the engine
        // is just updated.
        val shouldCallLoopEngine = if (width > 0 && height > 0 && scene.get() != null) {
            !coreNativeApi.renderFrame(ubqId, width, height, dpi)
        } else {
            !coreNativeApi.update(ubqId)
        }
        // A false native result with idling enabled stops the loop and marks it idle until
        // markIdleNot restarts it. Otherwise the next iteration is posted at once.
        if (shouldCallLoopEngine && idlingEnabled) {
            isIdle = true
        } else {
            handler.sendMessage(Message.obtain().apply {
                what = LOOP_ENGINE_COMMAND
                obj = dpi
            })
        }
    }

    internal fun requireEngineThread() {
        // Despite the message, this checks the engine's own looper, which is a background thread
        // for export engines.
        require(Looper.myLooper() == looper) { "Should be invoked on the main thread." }
    }

    internal fun run(block: suspend () -> Unit) {
        coroutineScope.launch { block() }
    }

    /**
     * @suppress
     */
    public fun stop(): Boolean {
        // Order matters here. Encoder and asset jobs stop first, then unbinding and the API
        // releases run while ubqId is still valid. The native engine is released last, and only
        // after that is the id cleared.
        requireEngineThread()
        if (!isEngineRunning) return false
        VideoEncoderState.releaseInstance(ubqId)
        AssetSource.cancelAllJobs(ubqId)
        if (boundContext != null) {
            unbind()
        }
        (scene as SceneApiImpl).release()
        (event as EventApiImpl).release()
        (editor as EditorApiImpl).release()
        (variable as VariableApiImpl).release()
        (asset as AssetApiImpl).release()
        (block as BlockApiImpl).release()
        FetchAsyncService.removeInstance(ubqId)
        ResourceLoaderService.removeInstance(ubqId)
        savedStateRegistry?.unregisterSavedStateProvider(getBundleKey(id))
        savedStateRegistry = null
        coreNativeApi.releaseEngine(ubqId)
        _ubqId = null
        // Once the flag is false, any loop messages still queued are ignored by the handler.
        setEngineRunning(false)
        coroutineScope.coroutineContext.cancelChildren()
        // The pause is reset so a later start renders immediately.
        isPaused = false
        return true
    }
}
