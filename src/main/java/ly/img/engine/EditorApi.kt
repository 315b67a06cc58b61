package ly.img.engine

import android.net.Uri

import java.nio.ByteBuffer

import kotlinx.coroutines.flow.Flow

interface EditorApi {

    fun addUndoStep()
    @Throws(InterruptedException::class)
    fun getAbsoluteUri(uri: Uri): Uri
    @Throws(InterruptedException::class)
    fun defaultUriResolver(uri: Uri): Uri
    /**
     * The resolver receives a URI and returns the URI to use in its place.
     */
    fun setUriResolver(resolver: (uri: Uri) -> Uri)
    fun canUndo(): Boolean
    fun canRedo(): Boolean
    fun undo()
    fun redo()
    fun getRole(): String
    @Throws(InterruptedException::class)
    fun setRole(role: String)
    fun getEditMode(): String
    fun setEditMode(editMode: String)
    @Throws(InterruptedException::class)
    fun isInteractionHappening(): Boolean
    /**
     * Settings accessors are typed; use the pair that matches getSettingType(keypath).
     */
    fun getSettingBoolean(keypath: String): Boolean
    fun setSettingBoolean(keypath: String, value: Boolean)
    fun getSettingInt(keypath: String): Int
    @Throws(InterruptedException::class)
    fun setSettingInt(keypath: String, value: Int)
    fun getSettingFloat(keypath: String): Float
    @Throws(InterruptedException::class)
    fun setSettingFloat(keypath: String, value: Float)
    fun getSettingString(keypath: String): String
    @Throws(InterruptedException::class)
    fun setSettingString(keypath: String, value: String)
    fun getSettingColor(keypath: String): RGBAColor
    fun setSettingColor(keypath: String, value: RGBAColor)
    fun getSettingEnum(keypath: String): String
    fun setSettingEnum(keypath: String, value: String)
    fun getSettingType(keypath: String): PropertyType
    @Throws(InterruptedException::class)
    fun getSettingEnumOptions(keypath: String): List<String>
    fun getSpotColorRGB(name: String): RGBAColor
    @Throws(InterruptedException::class)
    fun getSpotColorCMYK(name: String): CMYKColor
    /**
     * Deprecated in favor of getSpotColorRGB(name), which returns the same [RGBAColor] type, so
     * the replacement is drop-in.
     */
    @Deprecated(
        message = "Use getSpotColorRGB instead.",
        replaceWith = ReplaceWith("this.getSpotColorRGB(name)")
    )
    @Throws(InterruptedException::class)
    fun getSpotColor(name: String): RGBAColor
    /**
     * Overloaded by color model; the static type of the argument selects the CMYK or the RGBA
     * variant.
     */
    @Throws(InterruptedException::class)
    fun setSpotColor(name: String, color: CMYKColor)
    @Throws(InterruptedException::class)
    fun setSpotColor(name: String, color: RGBAColor)
    @Throws(InterruptedException::class)
    fun removeSpotColor(name: String)
    @Throws(InterruptedException::class)
    fun checkP3Support()
    @Throws(InterruptedException::class)
    fun supportsP3(): Boolean
    fun findAllSpotColors(): List<String>
    fun convertColorToColorSpace(color: Color, colorSpace: ColorSpace): Color

    fun findAllSettings(): List<String>

    fun findAllScopes(): List<String>

    fun setGlobalScope(key: String, globalScope: GlobalScope)
    fun getGlobalScope(key: String): GlobalScope

    /**
     * Only the X getter declares InterruptedException, so Java callers need no catch around the Y
     * getter.
     */
    @Throws(InterruptedException::class)
    fun getTextCursorPositionInScreenSpaceX(): Float
    fun getTextCursorPositionInScreenSpaceY(): Float
    /**
     * Histories are referred to by the Int handles that createHistory returns; pass the same
     * handles to setActiveHistory and destroyHistory.
     */
    fun getActiveHistory(): Int
    fun setActiveHistory(history: Int)
    fun createHistory(): Int
    fun destroyHistory(history: Int)

    /**
     * Returns the mimetype of a resource.
     *
     * @param uri The URI of the resource.
     * @return The mimetype of the resource.
     */
    suspend fun getMimeType(uri: Uri): String

    /**
     * Destroys a buffer.
     */
    @Throws(InterruptedException::class)
    fun destroyBuffer(uri: Uri)

    /**
     * Creates a empty buffer.
     *
     * @return The URI to refer to the created empty buffer.
     */
    @Throws(InterruptedException::class)
    fun createBuffer(): Uri

    /**
     * Returns the length of a buffer.
     */
    @Throws(InterruptedException::class)
    fun getBufferLength(uri: Uri): Int

    /**
     * Sets the absolute length of a buffer.
     */
    @Throws(InterruptedException::class)
    fun setBufferLength(uri: Uri, length: Int)

    /**
     * Writes data from the provided [ByteBuffer] to a buffer.
     */
    @Throws(InterruptedException::class)
    fun setBufferData(
        uri: Uri,
        /** The offset within the buffer. */
        offset: Int,
        /** The data to set. */
        data: ByteBuffer,
    )

    /**
     * Returns data from a buffer as [ByteBuffer].
     */
    @Throws(InterruptedException::class)
    fun getBufferData(uri: Uri, offset: Int, length: Int): ByteBuffer

    /**
     * Return a resource as many [ByteBuffer]s in [chunkSize].
     */
    @Throws(InterruptedException::class)
    fun getResourceData(
        uri: Uri,
        chunkSize: Int,
        onData: (ByteBuffer) -> Boolean
    )

    /**
     * Relocate a resource from its old, [currentUri], to a new URI [relocatedUri].
     */
    @Throws(InterruptedException::class)
    fun relocateResource(currentUri: Uri, relocatedUri: Uri)
    
    /**
     * Change streams: the Unit flows only signal that something changed, and callers must read the
     * new state themselves.
     */
    fun onStateChanged(): Flow<Unit>
    fun onHistoryUpdated(): Flow<Unit>
    fun onRoleChanged(): Flow<String>
    fun onSettingsChanged(): Flow<Unit>
    fun onCarouselPageChanged(): Flow<Int>

    fun setAppIsPaused(paused: Boolean)

    /**
     * Returns an uri and block counter for every ubq resource reference
     */
    @Throws(InterruptedException::class)
    fun findAllTransientResources(): List<Pair<Uri, Int>>

    /**
     * Memory figures are Long, so byte counts beyond the Int range still fit.
     */
    @Throws(InterruptedException::class)
    fun getUsedMemory(): Long
    @Throws(InterruptedException::class)
    fun getAvailableMemory(): Long
    @Throws(InterruptedException::class)
    fun getMaxExportSize(): Int

    /**
     * The return type is nullable, so callers must handle a null license.
     */
    fun getActiveLicense(): String?
}
