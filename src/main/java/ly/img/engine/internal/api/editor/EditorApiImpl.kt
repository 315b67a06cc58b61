/*
 * Carries the public editor calls across to the native engine and converts between platform types
 * and the engine's wire shapes. Uris go out as strings and come back through Uri.parse, enum
 * answers arrive as ordinals that index values(), and the transient resource pairs are rebuilt
 * with parsed Uris. The instance hands itself to each helper, to some of them twice. The members
 * after getActiveLicense serve engine startup and the export-engine handoff, and they leave
 * markIdleNot alone. getMimeType suspends instead of blocking, and the five flows start a stream
 * helper inside callbackFlow with the flow's producer scope.
 */
package ly.img.engine.internal.api.editor

import android.net.Uri
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.runBlocking
import ly.img.engine.CMYKColor
import ly.img.engine.Color
import ly.img.engine.ColorSpace
import ly.img.engine.EditorApi
import ly.img.engine.Engine
import ly.img.engine.EngineException
import ly.img.engine.GlobalScope
import ly.img.engine.LicenseValidationException
import ly.img.engine.PropertyType
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.CallbackCategory
import ly.img.engine.internal.model.TrackingMetadata

/**
 * The editor api over [EditorNativeApi]. Each blocking member runs its helper in runBlocking on the
 * engine thread and then marks the engine busy; the flows register their stream helpers.
 */
class EditorApiImpl(engine: Engine) :
    BaseApi<EditorNativeApi>(engine, EditorNativeApi),
    EditorApi {
    /**
     * markIdleNot sits in also, so it runs only after the helper has returned a value; an
     * exception thrown by the helper skips it and reaches the caller.
     */
    override fun addUndoStep() = runBlocking { addUndoStepSync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    /**
     * The resolved uri comes back as a string and is parsed before markIdleNot runs, so a parse
     * happens even for a result the caller ignores.
     */
    override fun getAbsoluteUri(uri: Uri): Uri =
        runBlocking { Uri.parse(absoluteUriSync(this@EditorApiImpl, this@EditorApiImpl, uri)) }.also { engine.markIdleNot() }

    override fun defaultUriResolver(uri: Uri): Uri =
        runBlocking { Uri.parse(defaultUriResolverSync(this@EditorApiImpl, uri)) }.also { engine.markIdleNot() }

    /**
     * Calling this again replaces the earlier resolver, because URI_RESOLVER holds a single
     * callback; the trailing block performs the native registration for this engine's ubqId.
     */
    override fun setUriResolver(resolver: (uri: Uri) -> Uri) {
        // The engine asks the resolver with the uri as a string and takes its answer as one.
        callback(CallbackCategory.URI_RESOLVER, { uri: String -> resolver(Uri.parse(uri)).toString() }) { setURIResolver(ubqId, it) }
        engine.markIdleNot()
    }

    override fun canUndo(): Boolean = runBlocking { canUndoSync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun canRedo(): Boolean = runBlocking { canRedoSync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    /**
     * Undo and redo run through helper objects built with the api and then started, by invoke and
     * by execute; their results and the markIdleNot call follow the same path as the plain helper
     * functions.
     */
    override fun undo() = runBlocking { EditorApiImplUndoInlinedSync1(this@EditorApiImpl, this@EditorApiImpl)() }.also { engine.markIdleNot() }

    override fun redo() = runBlocking { EditorApiImplRedo(this@EditorApiImpl, this@EditorApiImpl).execute() }.also { engine.markIdleNot() }

    override fun getRole(): String = runBlocking { getRoleSync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun setRole(role: String) = runBlocking { setRoleSync(this@EditorApiImpl, role) }.also { engine.markIdleNot() }

    /**
     * The edit mode helper is an object that is awaited inside runBlocking, so the caller waits
     * until it completes.
     */
    override fun getEditMode(): String = runBlocking { EditorApiImplEditModeSync(this@EditorApiImpl, this@EditorApiImpl).await() }.also { engine.markIdleNot() }

    override fun setEditMode(editMode: String) = runBlocking { setEditModeSync(editMode) }.also { engine.markIdleNot() }

    override fun isInteractionHappening(): Boolean = runBlocking { isInteractionHappeningSync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun getSettingBoolean(keypath: String): Boolean = runBlocking { getSettingBooleanSync(this@EditorApiImpl, keypath) }.also { engine.markIdleNot() }

    override fun setSettingBoolean(keypath: String, value: Boolean) =
        runBlocking { setSettingBooleanSync(this@EditorApiImpl, keypath, value) }.also { engine.markIdleNot() }

    override fun getSettingInt(keypath: String): Int = runBlocking { getSettingIntSync(this@EditorApiImpl, keypath) }.also { engine.markIdleNot() }

    override fun setSettingInt(keypath: String, value: Int) = runBlocking { setSettingIntSync(this@EditorApiImpl, keypath, value) }.also { engine.markIdleNot() }

    override fun getSettingFloat(keypath: String): Float = runBlocking { getSettingFloatSync(this@EditorApiImpl, keypath) }.also { engine.markIdleNot() }

    override fun setSettingFloat(keypath: String, value: Float) =
        runBlocking { setSettingFloatSync(this@EditorApiImpl, keypath, value) }.also { engine.markIdleNot() }

    override fun getSettingString(keypath: String): String =
        runBlocking { settingStringSync(this@EditorApiImpl, this@EditorApiImpl, keypath) }.also { engine.markIdleNot() }

    override fun setSettingString(keypath: String, value: String) =
        runBlocking { setSettingStringSync(this@EditorApiImpl, keypath, value) }.also { engine.markIdleNot() }

    override fun getSettingColor(keypath: String): RGBAColor = runBlocking { getSettingColorSync(this@EditorApiImpl, keypath) }.also { engine.markIdleNot() }

    override fun setSettingColor(keypath: String, value: RGBAColor) =
        runBlocking { setSettingColorSync(this@EditorApiImpl, keypath, value) }.also { engine.markIdleNot() }

    override fun getSettingEnum(keypath: String): String = runBlocking { getSettingEnumSync(this@EditorApiImpl, keypath) }.also { engine.markIdleNot() }

    override fun setSettingEnum(keypath: String, value: String) =
        runBlocking { setSettingEnumSync(this@EditorApiImpl, keypath, value) }.also { engine.markIdleNot() }

    /**
     * The engine answers with an ordinal that indexes PropertyType.values(); for example 4 gives
     * COLOR, and a number outside 0 to 8 throws ArrayIndexOutOfBoundsException after markIdleNot
     * has already run.
     */
    override fun getSettingType(keypath: String): PropertyType =
        PropertyType.values()[runBlocking { settingTypeSync(this@EditorApiImpl, this@EditorApiImpl, keypath) }.also { engine.markIdleNot() }]

    override fun getSettingEnumOptions(keypath: String): List<String> =
        runBlocking { getSettingEnumOptionsSync(this@EditorApiImpl, keypath) }.also { engine.markIdleNot() }

    override fun getSpotColorRGB(name: String): RGBAColor = runBlocking { getSpotColorRGBSync(this@EditorApiImpl, name) }.also { engine.markIdleNot() }

    override fun getSpotColorCMYK(name: String): CMYKColor =
        runBlocking { spotColorCmykSync(this@EditorApiImpl, this@EditorApiImpl, name) }.also { engine.markIdleNot() }

    /**
     * This uses its own helper rather than delegating to getSpotColorRGB.
     */
    @Deprecated(message = "Use getSpotColorRGB instead.", replaceWith = ReplaceWith("this.getSpotColorRGB(name)"))
    override fun getSpotColor(name: String): RGBAColor = runBlocking { spotColorSync(this@EditorApiImpl, this@EditorApiImpl, name) }.also { engine.markIdleNot() }

    /**
     * The two setSpotColor overloads are chosen at compile time by the colour type and reach
     * separate helpers for CMYK and RGBA.
     */
    override fun setSpotColor(name: String, color: CMYKColor) = runBlocking { setSpotColorCmykSync(this@EditorApiImpl, name, color) }.also { engine.markIdleNot() }

    override fun setSpotColor(name: String, color: RGBAColor) = runBlocking { setSpotColorRgbSync(this@EditorApiImpl, name, color) }.also { engine.markIdleNot() }

    override fun removeSpotColor(name: String) = runBlocking { removeSpotColorSync(this@EditorApiImpl, name) }.also { engine.markIdleNot() }

    override fun checkP3Support() = runBlocking { checkP3SupportSync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun supportsP3(): Boolean = runBlocking { EditorApiImplSupportsP3InlinedSync1(this@EditorApiImpl, this@EditorApiImpl)() }.also { engine.markIdleNot() }

    override fun findAllSpotColors(): List<String> = runBlocking { findAllSpotColorsSync(this@EditorApiImpl, this@EditorApiImpl) }.also { engine.markIdleNot() }

    /**
     * Accepts any Color implementation, such as RGBAColor or SpotColor, and returns whatever Color
     * the helper builds for the target space.
     */
    override fun convertColorToColorSpace(color: Color, colorSpace: ColorSpace): Color =
        runBlocking { convertColorToColorSpace(this@EditorApiImpl, color, colorSpace) }.also { engine.markIdleNot() }

    override fun findAllSettings(): List<String> = runBlocking { findAllSettingsSync(this@EditorApiImpl, this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun findAllScopes(): List<String> = runBlocking { findAllScopesSync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun setGlobalScope(key: String, globalScope: GlobalScope) =
        runBlocking { setGlobalScopeSync(this@EditorApiImpl, key, globalScope) }.also { engine.markIdleNot() }

    /**
     * GlobalScope here is the engine enum from ly.img.engine, not the coroutine scope; its
     * ordinals are 0 ALLOW, 1 DENY and 2 DEFER, so a reply of 2 yields DEFER.
     */
    override fun getGlobalScope(key: String): GlobalScope =
        GlobalScope.values()[runBlocking { EditorApiImplGlobalScopeSync(this@EditorApiImpl, this@EditorApiImpl, key).await() }.also { engine.markIdleNot() }]

    override fun getTextCursorPositionInScreenSpaceX(): Float =
        runBlocking { getTextCursorPositionInScreenSpaceXSync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun getTextCursorPositionInScreenSpaceY(): Float =
        runBlocking { getTextCursorPositionInScreenSpaceYSync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    /**
     * Histories are Int handles: createHistory returns one, and setActiveHistory and
     * destroyHistory take it back.
     */
    override fun getActiveHistory(): Int = runBlocking { fetchActiveHistory(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun setActiveHistory(history: Int) = runBlocking { setActiveHistorySync(this@EditorApiImpl, history) }.also { engine.markIdleNot() }

    override fun createHistory(): Int = runBlocking { createHistory(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun destroyHistory(history: Int) = runBlocking { destroyHistorySync(this@EditorApiImpl, history) }.also { engine.markIdleNot() }

    /**
     * This is the only member that suspends instead of blocking; async supplies the callback the
     * native getMimeType answers through, and no markIdleNot follows.
     */
    override suspend fun getMimeType(uri: Uri): String = async { callback -> getMimeType(ubqId, uri.toString(), callback) }

    override fun destroyBuffer(uri: Uri) = runBlocking { destroyBufferSync(this@EditorApiImpl, uri) }.also { engine.markIdleNot() }

    /**
     * The returned uri names an engine-side buffer, and the length and data members below address
     * it by that uri.
     */
    override fun createBuffer(): Uri = runBlocking { Uri.parse(createBuffer(this@EditorApiImpl)) }.also { engine.markIdleNot() }

    override fun getBufferLength(uri: Uri): Int = runBlocking { EditorApiImplBufferLengthSync(this@EditorApiImpl, this@EditorApiImpl, uri).await() }.also { engine.markIdleNot() }

    /**
     * These helpers take this instance as their receiver, without the api argument the others are
     * given.
     */
    override fun setBufferLength(uri: Uri, length: Int) = runBlocking { setBufferLengthSync(uri, length) }.also { engine.markIdleNot() }

    /**
     * The helper takes data first, then uri and offset, which is a different order from this
     * member's parameters.
     */
    override fun setBufferData(uri: Uri, offset: Int, data: ByteBuffer) = runBlocking { setBufferDataSync(data, uri, offset) }.also { engine.markIdleNot() }

    override fun getBufferData(uri: Uri, offset: Int, length: Int): ByteBuffer =
        runBlocking { fetchBufferData(this@EditorApiImpl, uri, offset, length) }.also { engine.markIdleNot() }

    /**
     * Every onData call the helper makes happens before this returns, because runBlocking waits
     * for the whole read.
     */
    override fun getResourceData(uri: Uri, chunkSize: Int, onData: (ByteBuffer) -> Boolean) =
        runBlocking { getResourceDataSync(this@EditorApiImpl, uri, chunkSize, onData) }.also { engine.markIdleNot() }

    override fun relocateResource(currentUri: Uri, relocatedUri: Uri) =
        runBlocking { relocateResourceSync(this@EditorApiImpl, currentUri, relocatedUri) }.also { engine.markIdleNot() }

    /**
     * callbackFlow is cold, so each collector runs the stream helper again and gets its own
     * registration.
     */
    override fun onStateChanged(): Flow<Unit> = callbackFlow { EditorApiImplOnStateChangedStream(this@EditorApiImpl, this@EditorApiImpl).collect(this) }

    override fun onHistoryUpdated(): Flow<Unit> = callbackFlow { onHistoryUpdatedStream(this@EditorApiImpl, this) }

    /**
     * Emits the new role string; the other flows carry Unit or, for carousel pages, an Int.
     */
    override fun onRoleChanged(): Flow<String> = callbackFlow { onRoleChangedStream(this@EditorApiImpl, this) }

    override fun onSettingsChanged(): Flow<Unit> = callbackFlow { EditorApiImplOnSettingsChangedStream(this@EditorApiImpl, this@EditorApiImpl).collect(this) }

    override fun onCarouselPageChanged(): Flow<Int> = callbackFlow { onCarouselPageChangedStream(this@EditorApiImpl, this) }

    override fun setAppIsPaused(paused: Boolean) = runBlocking { setAppIsPausedSync(paused) }.also { engine.markIdleNot() }

    /**
     * The helper yields string and Int pairs; only the string is parsed into a Uri, after the
     * blocking call has returned.
     */
    override fun findAllTransientResources(): List<Pair<Uri, Int>> =
        runBlocking { findAllTransientResourcesSync(this@EditorApiImpl, this@EditorApiImpl) }.map { Uri.parse(it.first) to it.second }.also { engine.markIdleNot() }

    override fun getUsedMemory(): Long = runBlocking { getUsedMemorySync(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun getAvailableMemory(): Long = runBlocking { fetchAvailableMemory(this@EditorApiImpl) }.also { engine.markIdleNot() }

    override fun getMaxExportSize(): Int = runBlocking { EditorApiImplMaxExportSizeSync(this@EditorApiImpl, this@EditorApiImpl).await() }.also { engine.markIdleNot() }

    override fun getActiveLicense(): String? = runBlocking { fetchActiveLicense(this@EditorApiImpl) }.also { engine.markIdleNot() }

    /**
     * Unlocks the engine with a licence; a licence the engine refuses fails the start with a
     * [LicenseValidationException].
     */
    fun onLicenseMessage(license: String) {
        // Only EngineException is rewrapped; any other exception reaches the caller unchanged, and
        // markIdleNot is not called on either path.
        try {
            runBlocking { EditorApiImplUnlockWithLicenseInlinedSync1(this@EditorApiImpl, this@EditorApiImpl, license)() }
        } catch (e: EngineException) {
            // A null engine message falls back to a fixed text, so the licence exception always
            // carries a message.
            throw LicenseValidationException(e.message ?: "License validation failed.")
        }
    }

    /**
     * From here on the members serve startup and the export-engine handoff, and none of them marks
     * the engine busy.
     */
    fun overrideTrackingEndpoint(endpoint: String) = runBlocking { EditorApiImplOverrideTrackingEndpoint(this@EditorApiImpl, this@EditorApiImpl, endpoint).execute() }

    /**
     * userId and deviceId may be null; the licence may not.
     */
    fun startTracking(license: String, userId: String?, deviceId: String?) = runBlocking { startTrackingSync(this@EditorApiImpl, license, userId, deviceId) }

    /**
     * An export engine runs under the licence of the engine it exports for: it starts with it.
     */
    suspend fun setActiveLicense(license: String?) {
        // Unlike onLicenseMessage, this does not unlock in place; it suspends until engine.start
        // returns.
        engine.start(license)
    }

    /**
     * The metadata string is read here and passed on without being inspected, for
     * setTrackingMetadata on another engine.
     */
    fun getTrackingMetadata(): TrackingMetadata = runBlocking { getTrackingMetadataSync(this@EditorApiImpl) }

    fun setTrackingMetadata(metadata: TrackingMetadata) = runBlocking { setTrackingMetadataSync(this@EditorApiImpl, metadata) }

    /**
     * Each pair holds a string key and its bytes; restoreBuffers accepts a list of the same shape,
     * so one engine's buffers can seed another.
     */
    fun cloneBuffers(): List<Pair<String, ByteBuffer>> = runBlocking { cloneBuffers(this@EditorApiImpl) }

    fun restoreBuffers(buffers: List<Pair<String, ByteBuffer>>) = runBlocking { restoreBuffersSync(this@EditorApiImpl, buffers) }
}
