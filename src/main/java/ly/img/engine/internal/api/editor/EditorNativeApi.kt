package ly.img.engine.internal.api.editor

import java.nio.ByteBuffer

import ly.img.engine.CMYKColor
import ly.img.engine.Color
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.model.TrackingMetadata
import kotlin.Pair

internal object EditorNativeApi {

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     * @return callback handle, used to be able to later release the callback.
     */
    external fun onStateChanged(ubqId: Int, callback: NativeCallback<Unit, Unit>) : Int

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     * @return callback handle, used to be able to later release the callback.
     */
    external fun onHistoryUpdated(ubqId: Int, callback: NativeCallback<Unit, Unit>) : Int

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     * @return callback handle, used to be able to later release the callback.
     */
    external fun onSettingsChanged(ubqId: Int, callback: NativeCallback<Unit, Unit>) : Int

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     * @return callback handle, used to be able to later release the callback.
     */
    external fun onRoleChanged(ubqId: Int, callback: NativeCallback<String, Unit>) : Int

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Int`
     * @return callback handle, used to be able to later release the callback.
     */
    external fun onCarouselPageChanged(ubqId: Int, callback: NativeCallback<Int, Unit>) : Int

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param chunkSize the chunkSize, input `Int`
     * @param onData the [NativeCallback] for ondata, result `ByteBuffer`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun getResourceData(ubqId: Int, uri: String, chunkSize: Int, onData: NativeCallback<ByteBuffer, Boolean>, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param offset the offset, input `Int`
     * @param length the length, input `Int`
     * @param callback the [NativeCallback] , result `ByteBuffer`
     */
    external fun getBufferData(ubqId: Int, uri: String, offset: Int, length: Int, callback: NativeCallback<ByteBuffer, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param offset the offset, input `Int`
     * @param data the data, input `ByteBuffer`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setBufferData(ubqId: Int, uri: String, offset: Int, data: ByteBuffer, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param callback the [NativeCallback] , result `Int`
     */
    external fun getBufferLength(ubqId: Int, uri: String, callback: NativeCallback<Int, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param length the length, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setBufferLength(ubqId: Int, uri: String, length: Int, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    external fun createBuffer(ubqId: Int, callback: NativeCallback<String, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun destroyBuffer(ubqId: Int, uri: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param editMode the editMode, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setEditMode(ubqId: Int, editMode: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    external fun getEditMode(ubqId: Int, callback: NativeCallback<String, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Int`
     */
    external fun getMaxExportSize(ubqId: Int, callback: NativeCallback<Int, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param endpoint the endpoint, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun overrideTrackingEndpoint(ubqId: Int, endpoint: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param license the license, input `String`
     * @param userId the userId, input `String`
     * @param deviceId the deviceId, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun startTracking(ubqId: Int, license: String, userId: String, deviceId: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<String>`
     */
    external fun findAllScopes(ubqId: Int, callback: NativeCallback<List<String>, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<String>`
     */
    external fun findAllSettings(ubqId: Int, callback: NativeCallback<List<String>, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param key the key, input `String`
     * @param globalScopeOrdinal the globalScopeOrdinal, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setGlobalScope(ubqId: Int, key: String, globalScopeOrdinal: Int, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param key the key, input `String`
     * @param callback the [NativeCallback] , result `Int`
     */
    external fun getGlobalScope(ubqId: Int, key: String, callback: NativeCallback<Int, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Boolean`
     */
    external fun canUndo(ubqId: Int, callback: NativeCallback<Boolean, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun undo(ubqId: Int, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun redo(ubqId: Int, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Boolean`
     */
    external fun canRedo(ubqId: Int, callback: NativeCallback<Boolean, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Int`
     */
    external fun createHistory(ubqId: Int, callback: NativeCallback<Int, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Int`
     */
    external fun getActiveHistory(ubqId: Int, callback: NativeCallback<Int, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param history the history, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setActiveHistory(ubqId: Int, history: Int, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param history the history, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun destroyHistory(ubqId: Int, history: Int, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `TrackingMetadata`
     */
    external fun getTrackingMetadata(ubqId: Int, callback: NativeCallback<TrackingMetadata, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param metadata the metadata, input `TrackingMetadata`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setTrackingMetadata(ubqId: Int, metadata: TrackingMetadata, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    external fun getRole(ubqId: Int, callback: NativeCallback<String, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param role the role, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setRole(ubqId: Int, role: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<Pair<String, Int>>`
     */
    external fun findAllTransientResources(ubqId: Int, callback: NativeCallback<List<Pair<String, Int>>, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun addUndoStep(ubqId: Int, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Float`
     */
    external fun getTextCursorPositionInScreenSpaceX(ubqId: Int, callback: NativeCallback<Float, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Float`
     */
    external fun getTextCursorPositionInScreenSpaceY(ubqId: Int, callback: NativeCallback<Float, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Boolean`
     */
    external fun isInteractionHappening(ubqId: Int, callback: NativeCallback<Boolean, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `Boolean`
     */
    external fun getSettingBoolean(ubqId: Int, keypath: String, callback: NativeCallback<Boolean, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `Boolean`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setSettingBoolean(ubqId: Int, keypath: String, value: Boolean, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `Int`
     */
    external fun getSettingInt(ubqId: Int, keypath: String, callback: NativeCallback<Int, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setSettingInt(ubqId: Int, keypath: String, value: Int, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `Float`
     */
    external fun getSettingFloat(ubqId: Int, keypath: String, callback: NativeCallback<Float, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `Float`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setSettingFloat(ubqId: Int, keypath: String, value: Float, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `RGBAColor`
     */
    external fun getSettingColor(ubqId: Int, keypath: String, callback: NativeCallback<RGBAColor, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param color the color, input `RGBAColor`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setSettingColor(ubqId: Int, keypath: String, color: RGBAColor, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    external fun getSettingString(ubqId: Int, keypath: String, callback: NativeCallback<String, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setSettingString(ubqId: Int, keypath: String, value: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    external fun getSettingEnum(ubqId: Int, keypath: String, callback: NativeCallback<String, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setSettingEnum(ubqId: Int, keypath: String, value: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `List<String>`
     */
    external fun getSettingEnumOptions(ubqId: Int, keypath: String, callback: NativeCallback<List<String>, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `Int`
     */
    external fun getSettingType(ubqId: Int, keypath: String, callback: NativeCallback<Int, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param relativePath the relativePath, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    external fun defaultURIResolver(ubqId: Int, relativePath: String, callback: NativeCallback<String, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param currentUri the currentUri, input `String`
     * @param relocatedUri the relocatedUri, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun relocateResource(ubqId: Int, currentUri: String, relocatedUri: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun checkP3Support(ubqId: Int, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Boolean`
     */
    external fun supportsP3(ubqId: Int, callback: NativeCallback<Boolean, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param color the color, input `Color`
     * @param colorSpace the colorSpace, input `Int`
     * @param callback the [NativeCallback] , result `Color`
     */
    external fun convertColorToColorSpace(ubqId: Int, color: Color, colorSpace: Int, callback: NativeCallback<Color, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param c the c, input `Float`
     * @param m the m, input `Float`
     * @param y the y, input `Float`
     * @param k the k, input `Float`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setSpotColorCMYK(ubqId: Int, name: String, c: Float, m: Float, y: Float, k: Float, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param r the r, input `Float`
     * @param g the g, input `Float`
     * @param b the b, input `Float`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun setSpotColorRGB(ubqId: Int, name: String, r: Float, g: Float, b: Float, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param callback the [NativeCallback] , result `RGBAColor`
     */
    external fun getSpotColorRGB(ubqId: Int, name: String, callback: NativeCallback<RGBAColor, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param callback the [NativeCallback] , result `CMYKColor`
     */
    external fun getSpotColorCMYK(ubqId: Int, name: String, callback: NativeCallback<CMYKColor, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<String>`
     */
    external fun findAllSpotColors(ubqId: Int, callback: NativeCallback<List<String>, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun removeSpotColor(ubqId: Int, name: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Long`
     */
    external fun getUsedMemory(ubqId: Int, callback: NativeCallback<Long, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Long`
     */
    external fun getAvailableMemory(ubqId: Int, callback: NativeCallback<Long, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param paused the paused, input `Boolean`
     */
    external fun setAppIsPaused(ubqId: Int, paused: Boolean)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    external fun setURIResolver(ubqId: Int, callback: NativeCallback<String, String>)

    /**
     * @param ubqId The engine ubqId
     * @param relativePath the relativePath, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    external fun getAbsoluteURI(ubqId: Int, relativePath: String, callback: NativeCallback<String, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    external fun getMimeType(ubqId: Int, uri: String, callback: NativeCallback<String, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param license the license, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun unlockWithLicense(ubqId: Int, license: String, callback: NativeCallback<Unit, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    external fun getActiveLicense(ubqId: Int, callback: NativeCallback<String, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<Pair<String, ByteBuffer>>`
     */
    external fun cloneBuffers(ubqId: Int, callback: NativeCallback<List<Pair<String, ByteBuffer>>, Unit>)

    /**
     * @param ubqId The engine ubqId
     * @param buffers the buffers, input `List<Pair<String, ByteBuffer>>`
     * @param callback the [NativeCallback] , result `Unit`
     */
    external fun restoreBuffers(ubqId: Int, buffers: List<Pair<String, ByteBuffer>>, callback: NativeCallback<Unit, Unit>)
}
