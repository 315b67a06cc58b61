// Stands in for the native engine's editor interface, over the in-memory NativeEngine: history,
// edit mode, role, settings, global scopes, spot colours, buffers and resources. Its licence unlock
// refuses every licence: no licence passes the check here.
package ly.img.engine.internal.api.editor

import java.nio.ByteBuffer

import ly.img.engine.CMYKColor
import ly.img.engine.Color
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.model.TrackingMetadata
import kotlin.Pair
import android.net.Uri
import java.net.URLConnection
import ly.img.engine.ColorSpace
import ly.img.engine.NativeAPI
import ly.img.engine.PropertyType
import ly.img.engine.SpotColor
import ly.img.engine.internal.android.ApplicationContextHolder
import ly.img.engine.internal.api.core.CoreNativeApi
import ly.img.engine.internal.api.core.NativeEngine
import ly.img.engine.internal.api.core.answer

object EditorNativeApi : NativeAPI {

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     * @return callback handle, used to be able to later release the callback.
     */
    fun onStateChanged(ubqId: Int, callback: NativeCallback<in Unit, *>): Int = CoreNativeApi.engine(ubqId).subscribe("state", callback)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     * @return callback handle, used to be able to later release the callback.
     */
    fun onHistoryUpdated(ubqId: Int, callback: NativeCallback<in Unit, *>): Int = CoreNativeApi.engine(ubqId).subscribe("history", callback)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     * @return callback handle, used to be able to later release the callback.
     */
    fun onSettingsChanged(ubqId: Int, callback: NativeCallback<in Unit, *>): Int = CoreNativeApi.engine(ubqId).subscribe("settings", callback)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     * @return callback handle, used to be able to later release the callback.
     */
    fun onRoleChanged(ubqId: Int, callback: NativeCallback<in String, *>): Int = CoreNativeApi.engine(ubqId).subscribe("role", callback)

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Int`
     * @return callback handle, used to be able to later release the callback.
     */
    fun onCarouselPageChanged(ubqId: Int, callback: NativeCallback<in Int, *>): Int = CoreNativeApi.engine(ubqId).subscribe("carouselPage", callback)

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param chunkSize the chunkSize, input `Int`
     * @param onData the [NativeCallback] for ondata, result `ByteBuffer`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun getResourceData(ubqId: Int, uri: String, chunkSize: Int, onData: NativeCallback<ByteBuffer, Boolean>, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        val data = resource(uri)
        var offset = 0
        // Chunks go out until the data ends or the receiver wants no more.
        while (offset < data.size && onData.onSuccess(ByteBuffer.wrap(data, offset, minOf(chunkSize, data.size - offset)).slice())) offset += chunkSize
    }

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param offset the offset, input `Int`
     * @param length the length, input `Int`
     * @param callback the [NativeCallback] , result `ByteBuffer`
     */
    fun getBufferData(ubqId: Int, uri: String, offset: Int, length: Int, callback: NativeCallback<in ByteBuffer, *>) = callback.answer(ubqId) {
        val buffer = buffer(uri)
        require(offset >= 0 && length >= 0 && offset + length <= buffer.size) { "Range out of the buffer." }
        ByteBuffer.wrap(buffer.copyOfRange(offset, offset + length))
    }

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param offset the offset, input `Int`
     * @param data the data, input `ByteBuffer`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setBufferData(ubqId: Int, uri: String, offset: Int, data: ByteBuffer, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        val bytes = ByteArray(data.remaining()).also { data.duplicate().get(it) }
        val buffer = buffer(uri)
        buffers[uri] = if (offset + bytes.size > buffer.size) buffer.copyOf(offset + bytes.size) else buffer
        bytes.copyInto(buffers.getValue(uri), offset)
        markChanged()
    }

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param callback the [NativeCallback] , result `Int`
     */
    fun getBufferLength(ubqId: Int, uri: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { buffer(uri).size }

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param length the length, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setBufferLength(ubqId: Int, uri: String, length: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { buffers[uri] = buffer(uri).copyOf(length); markChanged() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    fun createBuffer(editorApiId: Int, callback: NativeCallback<in String, *>) = callback.answer(editorApiId) { "buffer://$id/${buffers.size + 1}".also { buffers[it] = ByteArray(0) } }

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun destroyBuffer(ubqId: Int, uri: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { requireNotNull(buffers.remove(uri)) { "Unknown buffer: $uri" }; Unit }

    /**
     * @param ubqId The engine ubqId
     * @param editMode the editMode, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setEditMode(ubqId: Int, editMode: String?, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { this.editMode = editMode ?: "Transform"; notify("state", Unit); CoreNativeApi.pushText(this) }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    fun getEditMode(ubqId: Int, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { editMode }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Int`
     */
    fun getMaxExportSize(ubqId: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { MAX_EXPORT_SIZE }

    /**
     * @param ubqId The engine ubqId
     * @param endpoint the endpoint, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun overrideTrackingEndpoint(ubqId: Int, endpoint: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { trackingEndpoint = endpoint }

    /**
     * @param ubqId The engine ubqId
     * @param license the license, input `String`
     * @param userId the userId, input `String`
     * @param deviceId the deviceId, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun startTracking(ubqId: Int, license: String, userId: String, deviceId: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { settings["tracking/session"] = listOf(license, userId, deviceId).joinToString("|"); Unit }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<String>`
     */
    fun findAllScopes(ubqId: Int, callback: NativeCallback<in List<String>, *>) = callback.answer(ubqId) { scopes.keys.toList() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<String>`
     */
    fun findAllSettings(ubqId: Int, callback: NativeCallback<in List<String>, *>) = callback.answer(ubqId) { settings.keys.filterNot { it.contains("/") && it.substringBefore("/") in INTERNAL }.sorted() }

    /**
     * @param ubqId The engine ubqId
     * @param key the key, input `String`
     * @param globalScopeOrdinal the globalScopeOrdinal, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setGlobalScope(ubqId: Int, key: String, globalScopeOrdinal: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { require(key in scopes) { "Unknown scope $key." }; scopes[key] = globalScopeOrdinal; markChanged() }

    /**
     * @param ubqId The engine ubqId
     * @param key the key, input `String`
     * @param callback the [NativeCallback] , result `Int`
     */
    fun getGlobalScope(ubqId: Int, key: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { scopes[key] ?: throw IllegalArgumentException("Unknown scope $key.") }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Boolean`
     */
    fun canUndo(ubqId: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { canUndo() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun undo(ubqId: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { undo() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun redo(ubqId: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { redo() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Boolean`
     */
    fun canRedo(ubqId: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { canRedo() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Int`
     */
    fun createHistory(editorApiId: Int, callback: NativeCallback<in Int, *>) = callback.answer(editorApiId) { createHistory() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Int`
     */
    fun getActiveHistory(ubqId: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { activeHistory }

    /**
     * @param ubqId The engine ubqId
     * @param history the history, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setActiveHistory(ubqId: Int, history: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { setActiveHistory(history) }

    /**
     * @param ubqId The engine ubqId
     * @param history the history, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun destroyHistory(ubqId: Int, history: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { destroyHistory(history) }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `TrackingMetadata`
     */
    fun getTrackingMetadata(ubqId: Int, callback: NativeCallback<in TrackingMetadata, *>) = callback.answer(ubqId) { TrackingMetadata(settings["tracking/session"] as? String ?: "") }

    /**
     * @param ubqId The engine ubqId
     * @param metadata the metadata, input `TrackingMetadata`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setTrackingMetadata(ubqId: Int, metadata: TrackingMetadata, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { settings["tracking/session"] = metadata.data; Unit }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    fun getRole(ubqId: Int, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { role }

    /**
     * @param ubqId The engine ubqId
     * @param role the role, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setRole(ubqId: Int, role: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { if (this.role != role) { this.role = role; notify("role", role) } }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<Pair<String, Int>>`
     */
    fun findAllTransientResources(ubqId: Int, callback: NativeCallback<in List<Pair<String, Int>>, *>) = callback.answer(ubqId) { buffers.map { it.key to it.value.size } }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun addUndoStep(ubqId: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { addUndoStep() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Float`
     */
    fun getTextCursorPositionInScreenSpaceX(ubqId: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { editedTextBlock()?.let { get(it, "positionX", 0F) + get(it, "width", 0F) } ?: 0F }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Float`
     */
    fun getTextCursorPositionInScreenSpaceY(ubqId: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { editedTextBlock()?.let { get(it, "positionY", 0F) } ?: 0F }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Boolean`
     */
    fun isInteractionHappening(ubqId: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { false }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `Boolean`
     */
    fun getSettingBoolean(ubqId: Int, keypath: String, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { setting(keypath) as Boolean }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `Boolean`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setSettingBoolean(ubqId: Int, keypath: String, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { setSetting(keypath, value) }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `Int`
     */
    fun getSettingInt(ubqId: Int, keypath: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { setting(keypath) as Int }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `Int`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setSettingInt(ubqId: Int, keypath: String, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { setSetting(keypath, value) }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `Float`
     */
    fun getSettingFloat(ubqId: Int, keypath: String, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { setting(keypath) as Float }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `Float`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setSettingFloat(ubqId: Int, keypath: String, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { setSetting(keypath, value) }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `RGBAColor`
     */
    fun getSettingColor(ubqId: Int, keypath: String, callback: NativeCallback<in RGBAColor, *>) = callback.answer(ubqId) { setting(keypath) as RGBAColor }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param color the color, input `RGBAColor`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setSettingColor(ubqId: Int, keypath: String, color: RGBAColor, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { setSetting(keypath, color) }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    fun getSettingString(ubqId: Int, keypath: String, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { setting(keypath) as String }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setSettingString(ubqId: Int, keypath: String, value: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { setSetting(keypath, value) }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    fun getSettingEnum(ubqId: Int, keypath: String, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { setting(keypath) as String }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param value the value, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setSettingEnum(ubqId: Int, keypath: String, value: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        require(value in NativeEngine.SETTING_ENUMS[keypath].orEmpty()) { "$value is not an option of $keypath." }
        setSetting(keypath, value)
    }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `List<String>`
     */
    fun getSettingEnumOptions(ubqId: Int, keypath: String, callback: NativeCallback<in List<String>, *>) = callback.answer(ubqId) { requireNotNull(NativeEngine.SETTING_ENUMS[keypath]) { "$keypath is not an enum setting." } }

    /**
     * @param ubqId The engine ubqId
     * @param keypath the keypath, input `String`
     * @param callback the [NativeCallback] , result `Int`
     */
    fun getSettingType(ubqId: Int, keypath: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) {
        when (val value = setting(keypath)) {
            is Boolean -> PropertyType.BOOL
            is Int -> PropertyType.INT
            is Float -> PropertyType.FLOAT
            is RGBAColor -> PropertyType.COLOR
            else -> if (keypath in NativeEngine.SETTING_ENUMS) PropertyType.ENUM else if (value is String) PropertyType.STRING else PropertyType.STRUCT
        }.ordinal
    }

    /**
     * @param ubqId The engine ubqId
     * @param relativePath the relativePath, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    fun defaultURIResolver(ubqId: Int, relativePath: String, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { resolve(relativePath) }

    /**
     * @param ubqId The engine ubqId
     * @param currentUri the currentUri, input `String`
     * @param relocatedUri the relocatedUri, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun relocateResource(ubqId: Int, currentUri: String, relocatedUri: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        blocks.values.forEach { block -> block.props.entries.filter { it.value == currentUri }.forEach { block.props[it.key] = relocatedUri; touch(block.id) } }
    }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun checkP3Support(ubqId: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { Unit }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Boolean`
     */
    fun supportsP3(ubqId: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { false }

    /**
     * @param ubqId The engine ubqId
     * @param color the color, input `Color`
     * @param colorSpace the colorSpace, input `Int`
     * @param callback the [NativeCallback] , result `Color`
     */
    fun convertColorToColorSpace(editorApiId: Int, color: Color, colorSpace: Int, callback: NativeCallback<in Color, *>) = callback.answer(editorApiId) {
        val rgba = rgb(color)
        when (ColorSpace.values()[colorSpace]) {
            ColorSpace.SRGB -> rgba
            ColorSpace.CMYK -> color as? CMYKColor ?: cmyk(rgba)
            ColorSpace.SPOT_COLOR -> color as? SpotColor ?: throw IllegalArgumentException("Only a spot colour can be given in the spot colour space.")
        }
    }

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param c the c, input `Float`
     * @param m the m, input `Float`
     * @param y the y, input `Float`
     * @param k the k, input `Float`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setSpotColorCMYK(ubqId: Int, name: String, c: Float, m: Float, y: Float, k: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { spotColors[name] = CMYKColor(c, m, y, k); markChanged() }

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param r the r, input `Float`
     * @param g the g, input `Float`
     * @param b the b, input `Float`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun setSpotColorRGB(ubqId: Int, name: String, r: Float, g: Float, b: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { spotColors[name] = RGBAColor(r, g, b); markChanged() }

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param callback the [NativeCallback] , result `RGBAColor`
     */
    fun getSpotColorRGB(ubqId: Int, name: String, callback: NativeCallback<in RGBAColor, *>) = callback.answer(ubqId) { rgb(spotColors[name] ?: throw IllegalArgumentException("Unknown spot colour $name.")) }

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param callback the [NativeCallback] , result `CMYKColor`
     */
    fun getSpotColorCMYK(ubqId: Int, name: String, callback: NativeCallback<in CMYKColor, *>) = callback.answer(ubqId) { (spotColors[name] ?: throw IllegalArgumentException("Unknown spot colour $name.")).let { it as? CMYKColor ?: cmyk(rgb(it)) } }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<String>`
     */
    fun findAllSpotColors(ubqId: Int, callback: NativeCallback<in List<String>, *>) = callback.answer(ubqId) { spotColors.keys.toList() }

    /**
     * @param ubqId The engine ubqId
     * @param name the name, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun removeSpotColor(ubqId: Int, name: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { requireNotNull(spotColors.remove(name)) { "Unknown spot colour $name." }; markChanged() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Long`
     */
    fun getUsedMemory(ubqId: Int, callback: NativeCallback<in Long, *>) = callback.answer(ubqId) { Runtime.getRuntime().let { it.totalMemory() - it.freeMemory() } }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `Long`
     */
    fun getAvailableMemory(ubqId: Int, callback: NativeCallback<in Long, *>) = callback.answer(ubqId) { Runtime.getRuntime().let { it.maxMemory() - (it.totalMemory() - it.freeMemory()) } }

    /**
     * @param ubqId The engine ubqId
     * @param paused the paused, input `Boolean`
     */
    fun setAppIsPaused(ubqId: Int, paused: Boolean) {
        CoreNativeApi.engine(ubqId).appIsPaused = paused
    }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    fun setURIResolver(ubqId: Int, callback: NativeCallback<String, String>?) {
        val engine = CoreNativeApi.engine(ubqId)
        callback?.let { engine.register(it) }
        engine.uriResolver = callback
    }

    /**
     * @param ubqId The engine ubqId
     * @param relativePath the relativePath, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    fun getAbsoluteURI(ubqId: Int, relativePath: String, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { uriResolver?.onSuccess(relativePath) ?: resolve(relativePath) }

    /**
     * @param ubqId The engine ubqId
     * @param uri the uri, input `String`
     * @param callback the [NativeCallback] , result `String`
     */
    fun getMimeType(ubqId: Int, uri: String, callback: NativeCallback<in String, *>) = callback.answer(ubqId) {
        requireNotNull(URLConnection.guessContentTypeFromName(Uri.parse(resolve(uri)).lastPathSegment.orEmpty())) { "Unknown mime type of $uri." }
    }

    /**
     * @param ubqId The engine ubqId
     * @param license the license, input `String`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun unlockWithLicense(ubqId: Int, license: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { throw IllegalArgumentException("The licence is not valid.") }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `String`
     */
    fun getActiveLicense(ubqId: Int, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { license.orEmpty() }

    /**
     * @param ubqId The engine ubqId
     * @param callback the [NativeCallback] , result `List<Pair<String, ByteBuffer>>`
     */
    fun cloneBuffers(editorApiId: Int, callback: NativeCallback<in List<Pair<String, ByteBuffer>>, *>) = callback.answer(editorApiId) { buffers.map { it.key to ByteBuffer.wrap(it.value.copyOf()) } }

    /**
     * @param ubqId The engine ubqId
     * @param buffers the buffers, input `List<Pair<String, ByteBuffer>>`
     * @param callback the [NativeCallback] , result `Unit`
     */
    fun restoreBuffers(ubqId: Int, buffers: List<Pair<String, ByteBuffer>>, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        buffers.forEach { (uri, data) -> this.buffers[uri] = ByteArray(data.remaining()).also { data.duplicate().get(it) } }
    }

    private const val MAX_EXPORT_SIZE = 4096
    private val INTERNAL = setOf("viewport", "text", "tracking")

    private fun NativeEngine.setting(keypath: String): Any = settings[keypath] ?: throw IllegalArgumentException("Unknown setting $keypath.")

    private fun NativeEngine.setSetting(keypath: String, value: Any) {
        val current = setting(keypath)
        require(current::class == value::class) { "Setting $keypath takes a ${current::class.java.simpleName}." }
        settings[keypath] = value
        notify("settings", Unit)
        markChanged()
    }

    private fun NativeEngine.buffer(uri: String) = buffers[uri] ?: throw IllegalArgumentException("Unknown buffer: $uri")

    /** A relative path is taken from the basePath setting; an absolute URI stays as it is. */
    private fun NativeEngine.resolve(path: String): String {
        if (Uri.parse(path).scheme != null) return path
        val base = settings["basePath"] as? String ?: ""
        return if (base.isEmpty()) path else base.trimEnd('/') + "/" + path.trimStart('/')
    }

    private fun NativeEngine.resource(uri: String): ByteArray = buffers[uri]?.copyOf()
        ?: requireNotNull(ApplicationContextHolder.applicationContext.contentResolver.openInputStream(Uri.parse(resolve(uri)))) { "Cannot read $uri." }
            .use { it.readBytes() }

    private fun NativeEngine.editedTextBlock() = selection.singleOrNull()?.takeIf { editMode == "Text" && typeName(it) == "text" }

    private fun NativeEngine.rgb(color: Color): RGBAColor = when (color) {
        is RGBAColor -> color
        is CMYKColor -> RGBAColor((1 - color.c) * (1 - color.k), (1 - color.m) * (1 - color.k), (1 - color.y) * (1 - color.k))
        is SpotColor -> rgb(spotColors[color.name] ?: throw IllegalArgumentException("Unknown spot colour ${color.name}."))
    }

    private fun cmyk(color: RGBAColor): CMYKColor {
        val k = 1 - maxOf(color.r, color.g, color.b)
        if (k >= 1F) return CMYKColor(0F, 0F, 0F, 1F)
        return CMYKColor((1 - color.r - k) / (1 - k), (1 - color.g - k) / (1 - k), (1 - color.b - k) / (1 - k), k)
    }
}
