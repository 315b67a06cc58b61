// Stands in for the native engine's block interface: every call is answered at once, on the calling
// thread, from the in-memory scene graph of NativeEngine. Most properties live in each block's
// property map under a key taken from the function's name (setOpacity/getOpacity: "opacity"); the
// generic property calls use the property path they are given.
package ly.img.engine.internal.api.block

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlin.math.ceil
import ly.img.engine.AudioThumbnailResult
import ly.img.engine.BlockState
import ly.img.engine.CMYKColor
import ly.img.engine.Color
import ly.img.engine.DesignBlockEvent
import ly.img.engine.ExportOptions
import ly.img.engine.ExportVideoOptions
import ly.img.engine.ExportVideoProgress
import ly.img.engine.Font
import ly.img.engine.FontStyle
import ly.img.engine.FontWeight
import ly.img.engine.GlobalScope
import ly.img.engine.GradientColorStop
import ly.img.engine.MimeType
import ly.img.engine.NativeAPI
import ly.img.engine.PropertyType
import ly.img.engine.RGBAColor
import ly.img.engine.Source
import ly.img.engine.SpotColor
import ly.img.engine.Typeface
import ly.img.engine.VideoThumbnailResult
import ly.img.engine.internal.android.ApplicationContextHolder
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.api.core.CoreNativeApi
import ly.img.engine.internal.api.core.NativeEngine
import ly.img.engine.internal.api.core.NativeEngine.Companion.FILL_COLOR
import ly.img.engine.internal.api.core.answer

object BlockNativeApi : NativeAPI {
    fun getAVResourceTotalDuration(ubqId: Int, block: Int, callback: NativeCallback<in Double, *>) = callback.answer(ubqId) { get(block, "aVResourceTotalDuration", 0.0) }
    fun getBackgroundColor(ubqId: Int, block: Int, callback: NativeCallback<in RGBAColor, *>) = callback.answer(ubqId) { get(block, "backgroundColor", RGBAColor(1F, 1F, 1F, 1F)) }
    fun getBlendMode(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "blendMode", 1) }
    fun getBlur(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "blur", 0) }
    fun getBoolean(ubqId: Int, block: Int, property: String, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, property, false) }
    fun getColor(ubqId: Int, block: Int, property: String, callback: NativeCallback<in Color, *>) = callback.answer(ubqId) { get(block, property, RGBAColor(0F, 0F, 0F, 1F) as Color) }
    fun getContentFillMode(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "contentFillMode", 0) }
    fun getCropRotation(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "cropRotation", 0F) }
    fun getCropScaleRatio(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "cropScaleRatio", 1F) }
    fun getCropScaleX(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "cropScaleX", 1F) }
    fun getCropScaleY(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "cropScaleY", 1F) }
    fun getCropTranslationX(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "cropTranslationX", 0F) }
    fun getCropTranslationY(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "cropTranslationY", 0F) }
    fun getDouble(ubqId: Int, block: Int, property: String, callback: NativeCallback<in Double, *>) = callback.answer(ubqId) { get(block, property, 0.0) }
    fun getDropShadowBlurRadiusX(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "dropShadowBlurRadiusX", 0F) }
    fun getDropShadowBlurRadiusY(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "dropShadowBlurRadiusY", 0F) }
    fun getDropShadowClip(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "dropShadowClip", false) }
    fun getDropShadowColor(ubqId: Int, block: Int, callback: NativeCallback<in Color, *>) = callback.answer(ubqId) { get(block, "dropShadowColor", RGBAColor(0F, 0F, 0F, 0.25F) as Color) }
    fun getDropShadowOffsetX(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "dropShadowOffsetX", 0F) }
    fun getDropShadowOffsetY(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "dropShadowOffsetY", 0F) }
    fun getDuration(ubqId: Int, block: Int, callback: NativeCallback<in Double, *>) = callback.answer(ubqId) { get(block, "duration", 5.0) }
    fun getEffects(ubqId: Int, block: Int, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { get(block, "effects", emptyList<Int>()) }
    fun getEnum(ubqId: Int, block: Int, property: String, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { get(block, property, "") }
    fun getFill(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "fill", 0) }
    fun getFloat(ubqId: Int, block: Int, property: String, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, property, 0F) }
    fun getHeight(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "height", 0F) }
    fun getHeightMode(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "heightMode", 0) }
    fun getInAnimation(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "inAnimation", 0) }
    fun getInt(ubqId: Int, block: Int, property: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, property, 0) }
    fun getLoopAnimation(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "loopAnimation", 0) }
    fun getOpacity(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "opacity", 1F) }
    fun getOutAnimation(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "outAnimation", 0) }
    fun getPlaybackTime(ubqId: Int, block: Int, callback: NativeCallback<in Double, *>) = callback.answer(ubqId) { get(block, "playbackTime", 0.0) }
    fun getPositionX(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "positionX", 0F) }
    fun getPositionXMode(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "positionXMode", 0) }
    fun getPositionY(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "positionY", 0F) }
    fun getPositionYMode(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "positionYMode", 0) }
    fun getRotation(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "rotation", 0F) }
    fun getShape(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "shape", 0) }
    fun getString(ubqId: Int, block: Int, property: String, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { get(block, property, "") }
    fun getStrokeColor(ubqId: Int, block: Int, callback: NativeCallback<in Color, *>) = callback.answer(ubqId) { get(block, "strokeColor", RGBAColor(0F, 0F, 0F, 1F) as Color) }
    fun getStrokeCornerGeometry(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "strokeCornerGeometry", 0) }
    fun getStrokePosition(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "strokePosition", 0) }
    fun getStrokeStyle(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "strokeStyle", 0) }
    fun getStrokeWidth(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "strokeWidth", 0F) }
    fun getTimeOffset(ubqId: Int, block: Int, callback: NativeCallback<in Double, *>) = callback.answer(ubqId) { get(block, "timeOffset", 0.0) }
    fun getTotalSceneDuration(ubqId: Int, block: Int, callback: NativeCallback<in Double, *>) = callback.answer(ubqId) { get(block, "totalSceneDuration", 0.0) }
    fun getTrimLength(ubqId: Int, block: Int, callback: NativeCallback<in Double, *>) = callback.answer(ubqId) { get(block, "trimLength", 0.0) }
    fun getTrimOffset(ubqId: Int, block: Int, callback: NativeCallback<in Double, *>) = callback.answer(ubqId) { get(block, "trimOffset", 0.0) }
    fun getVideoHeight(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "videoHeight", 0) }
    fun getVideoWidth(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "videoWidth", 0) }
    fun getVolume(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "volume", 1F) }
    fun getWidth(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "width", 0F) }
    fun getWidthMode(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "widthMode", 0) }
    fun isAVResourceLoaded(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "aVResourceLoaded", true) }
    fun isAlwaysOnBottom(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "alwaysOnBottom", false) }
    fun isAlwaysOnTop(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "alwaysOnTop", false) }
    fun isBackgroundColorEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "backgroundColorEnabled", false) }
    fun isBlurEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "blurEnabled", true) }
    fun isClipped(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "clipped", false) }
    fun isDropShadowEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "dropShadowEnabled", false) }
    fun isEffectEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "effectEnabled", true) }
    fun isFillEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "fillEnabled", true) }
    fun isFlipHorizontal(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "flipHorizontal", false) }
    fun isFlipVertical(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "flipVertical", false) }
    fun isIncludedInExport(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "includedInExport", true) }
    fun isLooping(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "looping", false) }
    fun isMuted(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "muted", false) }
    fun isPlaceholderBehaviorEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "placeholderBehaviorEnabled", false) }
    fun isPlaceholderControlsButtonEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "placeholderControlsButtonEnabled", false) }
    fun isPlaceholderControlsOverlayEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "placeholderControlsOverlayEnabled", false) }
    fun isPlaceholderEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "placeholderEnabled", false) }
    fun isPlaying(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "playing", false) }
    fun isSoloPlaybackEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "soloPlaybackEnabled", false) }
    fun isStrokeEnabled(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "strokeEnabled", false) }
    fun isTransformLocked(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "transformLocked", false) }
    fun isVisible(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, "visible", true) }
    fun setAlwaysOnBottom(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "alwaysOnBottom", value) }
    fun setAlwaysOnTop(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "alwaysOnTop", value) }
    fun setBackgroundColor(ubqId: Int, block: Int, value: RGBAColor, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "backgroundColor", value) }
    fun setBackgroundColorEnabled(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "backgroundColorEnabled", value) }
    fun setBlendMode(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "blendMode", value) }
    fun setBlur(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "blur", value) }
    fun setBlurEnabled(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "blurEnabled", value) }
    fun setBoolean(ubqId: Int, block: Int, property: String, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, property, value) }
    fun setClipped(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "clipped", value) }
    fun setColor(ubqId: Int, block: Int, property: String, value: Color, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, property, value) }
    fun setContentFillMode(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "contentFillMode", value) }
    fun setCropRotation(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "cropRotation", value) }
    fun setCropScaleRatio(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "cropScaleRatio", value) }
    fun setCropScaleX(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "cropScaleX", value) }
    fun setCropScaleY(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "cropScaleY", value) }
    fun setCropTranslationX(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "cropTranslationX", value) }
    fun setCropTranslationY(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "cropTranslationY", value) }
    fun setDouble(ubqId: Int, block: Int, property: String, value: Double, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, property, value) }
    fun setDropShadowBlurRadiusX(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "dropShadowBlurRadiusX", value) }
    fun setDropShadowBlurRadiusY(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "dropShadowBlurRadiusY", value) }
    fun setDropShadowClip(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "dropShadowClip", value) }
    fun setDropShadowColor(ubqId: Int, block: Int, value: Color, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "dropShadowColor", value) }
    fun setDropShadowEnabled(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "dropShadowEnabled", value) }
    fun setDropShadowOffsetX(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "dropShadowOffsetX", value) }
    fun setDropShadowOffsetY(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "dropShadowOffsetY", value) }
    fun setDuration(ubqId: Int, block: Int, duration: Double, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "duration", duration) }
    fun setEffectEnabled(ubqId: Int, effectBlock: Int, enabled: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(effectBlock, "effectEnabled", enabled) }
    fun setEnum(ubqId: Int, block: Int, property: String, value: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, property, value) }
    fun setFill(ubqId: Int, block: Int, fill: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "fill", fill) }
    fun setFillEnabled(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "fillEnabled", value) }
    fun setFlipHorizontal(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "flipHorizontal", value) }
    fun setFlipVertical(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "flipVertical", value) }
    fun setFloat(ubqId: Int, block: Int, property: String, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, property, value) }
    fun setGradientColorStops(ubqId: Int, block: Int, property: String, value: List<Any?>, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, property, value) }
    fun setHeightMode(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "heightMode", value) }
    fun setInAnimation(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "inAnimation", value) }
    fun setIncludedInExport(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "includedInExport", value) }
    fun setInt(ubqId: Int, block: Int, property: String, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, property, value) }
    fun setLoopAnimation(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "loopAnimation", value) }
    fun setLooping(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "looping", value) }
    fun setMuted(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "muted", value) }
    fun setOpacity(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "opacity", value) }
    fun setOutAnimation(ubqId: Int, block: Int, animation: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "outAnimation", animation) }
    fun setPlaceholderBehaviorEnabled(ubqId: Int, block: Int, enabled: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "placeholderBehaviorEnabled", enabled) }
    fun setPlaceholderControlsButtonEnabled(ubqId: Int, block: Int, enabled: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "placeholderControlsButtonEnabled", enabled) }
    fun setPlaceholderControlsOverlayEnabled(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "placeholderControlsOverlayEnabled", value) }
    fun setPlaceholderEnabled(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "placeholderEnabled", value) }
    fun setPlaybackTime(ubqId: Int, block: Int, value: Double, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "playbackTime", value) }
    fun setPlaying(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "playing", value) }
    fun setPositionX(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "positionX", value) }
    fun setPositionXMode(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "positionXMode", value) }
    fun setPositionY(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "positionY", value) }
    fun setPositionYMode(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "positionYMode", value) }
    fun setRotation(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "rotation", value) }
    fun setShape(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "shape", value) }
    fun setSoloPlaybackEnabled(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "soloPlaybackEnabled", value) }
    fun setSourceSet(ubqId: Int, block: Int, property: String, value: List<Any?>, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, property, value) }
    fun setState(ubqId: Int, block: Int, value: BlockState, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "state", value) }
    fun setString(ubqId: Int, block: Int, property: String, value: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, property, value) }
    fun setStrokeColor(ubqId: Int, block: Int, value: Color, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "strokeColor", value) }
    fun setStrokeCornerGeometry(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "strokeCornerGeometry", value) }
    fun setStrokeEnabled(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "strokeEnabled", value) }
    fun setStrokePosition(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "strokePosition", value) }
    fun setStrokeStyle(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "strokeStyle", value) }
    fun setStrokeWidth(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "strokeWidth", value) }
    fun setTimeOffset(ubqId: Int, block: Int, value: Double, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "timeOffset", value) }
    fun setTransformLocked(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "transformLocked", value) }
    fun setTrimLength(ubqId: Int, block: Int, value: Double, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "trimLength", value) }
    fun setTrimOffset(ubqId: Int, block: Int, value: Double, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "trimOffset", value) }
    fun setVisible(ubqId: Int, block: Int, value: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "visible", value) }
    fun setVolume(ubqId: Int, block: Int, value: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "volume", value) }
    fun setWidthMode(ubqId: Int, block: Int, value: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "widthMode", value) }
    fun supportsAnimation(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "animation") }
    fun supportsBackgroundColor(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "backgroundColor") }
    fun supportsBlendMode(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "blendMode") }
    fun supportsBlur(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "blur") }
    fun supportsContentFillMode(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "contentFillMode") }
    fun supportsCrop(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "crop") }
    fun supportsDropShadow(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "dropShadow") }
    fun supportsDuration(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "duration") }
    fun supportsEffects(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "effects") }
    fun supportsFill(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "fill") }
    fun supportsOpacity(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "opacity") }
    fun supportsPlaceholderBehavior(ubqId: Int, block: Int, nativeCallback: NativeCallback<in Boolean, *>) = nativeCallback.answer(ubqId) { supports(block, "placeholderBehavior") }
    fun supportsPlaceholderControls(ubqId: Int, block: Int, nativeCallback: NativeCallback<in Boolean, *>) = nativeCallback.answer(ubqId) { supports(block, "placeholderControls") }
    fun supportsPlaybackControl(ubqId: Int, block: Int, nativeCallback: NativeCallback<in Boolean, *>) = nativeCallback.answer(ubqId) { supports(block, "playbackControl") }
    fun supportsPlaybackTime(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "playbackTime") }
    fun supportsShape(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "shape") }
    fun supportsStroke(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "stroke") }
    fun supportsTimeOffset(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "timeOffset") }
    fun supportsTrim(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "trim") }

    fun addImageFileUriToSourceSet(ubqId: Int, block: Int, property: String, uri: String, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(block, property, get(block, property, emptyList<Source>()) + imageSource(uri)) }
    fun addVideoFileUriToSourceSet(ubqId: Int, block: Int, property: String, uri: String, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(block, property, get(block, property, emptyList<Source>()) + Source(Uri.parse(uri), 0, 0)) }
    fun adjustCropToFillFrame(ubqId: Int, block: Int, minScaleRatio: Float, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(block, "cropScaleRatio", maxOf(minScaleRatio, get(block, "cropScaleRatio", 1F))) }
    fun alignHorizontally(ubqId: Int, blocks: List<Int>, alignment: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { align(blocks, alignment, "positionX", "width") }
    fun alignVertically(ubqId: Int, blocks: List<Int>, alignment: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { align(blocks, alignment, "positionY", "height") }
    fun appendChild(ubqId: Int, parent: Int, child: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { insertChild(parent, child) }
    fun appendEffect(ubqId: Int, block: Int, effect: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(block, "effects", get(block, "effects", emptyList<Int>()) + block(effect).id) }
    fun bringForward(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { reorder(block) { it + 1 } }
    fun bringToFront(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { reorder(block) { Int.MAX_VALUE } }
    fun sendBackward(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { reorder(block) { it - 1 } }
    fun sendToBack(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { reorder(block) { 0 } }
    /**
     * The grapheme range is ignored here: the answer depends only on whether the block's typeface
     * has a bold font. The public engine decides for the given text range.
     */
    fun canToggleBoldFont(ubqId: Int, blockId: Int, from: Int, to: Int, callback: NativeCallback<in Boolean, *>) =
        callback.answer(ubqId) { hasFace(blockId) { it.weight == FontWeight.BOLD } }
    fun canToggleItalicFont(ubqId: Int, blockId: Int, from: Int, to: Int, callback: NativeCallback<in Boolean, *>) =
        callback.answer(ubqId) { hasFace(blockId) { it.style == FontStyle.ITALIC } }
    /**
     * The range is ignored and the whole block's weight flips between normal and bold, whereas the
     * public engine toggles only the graphemes in the range.
     */
    fun toggleBoldFont(ubqId: Int, block: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        set(block, "text/fontWeight", if (get(block, "text/fontWeight", FontWeight.NORMAL.value) >= FontWeight.BOLD.value) FontWeight.NORMAL.value else FontWeight.BOLD.value)
    }
    fun toggleItalicFont(ubqId: Int, block: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        set(block, "text/fontStyle", 1 - get(block, "text/fontStyle", FontStyle.NORMAL.ordinal))
    }
    fun combine(ubqId: Int, blocks: List<Int>, op: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) {
        require(blocks.size >= 2 && blocks.all { typeName(it) == "graphic" }) { "Only two or more graphic blocks can be combined." }
        merged(blocks, "//ly.img.ubq/graphic").also { set(it, "combineOperation", op); blocks.forEach(::destroy) }
    }
    fun create(ubqId: Int, type: String, callback: NativeCallback<in Int, *>) =
        callback.answer(ubqId) { create(type, type.substringAfterLast('/').takeUnless { it == "graphic" }.orEmpty()) }
    fun createAnimation(ubqId: Int, type: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { create(type) }
    fun createBlur(ubqId: Int, type: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { create(type) }
    fun createEffect(ubqId: Int, type: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { create(type) }
    fun createFill(ubqId: Int, type: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { create(type) }
    fun createShape(ubqId: Int, type: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { create(type) }
    /**
     * The two distance thresholds and useExistingShapeInformation are ignored, and the cutout is
     * only a rectangle spanning the blocks' boxes; the public engine traces the blocks' visible
     * content into a cutout path.
     */
    fun createCutoutFromBlocks(ubqId: Int, blocks: List<Int>, vectorizeDistanceThreshold: Float, simplifyDistanceThreshold: Float, useExistingShapeInformation: Boolean, callback: NativeCallback<in Int, *>) =
        callback.answer(ubqId) { merged(blocks, "//ly.img.ubq/cutout") }
    fun createCutoutFromOperation(ubqId: Int, blocks: List<Int>, op: Int, callback: NativeCallback<in Int, *>) =
        callback.answer(ubqId) { merged(blocks, "//ly.img.ubq/cutout").also { set(it, "cutoutOperation", op) } }
    fun createCutoutFromPath(ubqId: Int, path: String, callback: NativeCallback<in Int, *>) =
        callback.answer(ubqId) { create("//ly.img.ubq/cutout", "cutout").also { set(it, "cutout/path", path) } }
    fun destroy(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { destroy(block) }
    fun distributeHorizontally(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { distribute(blocks, "positionX", "width") }
    fun distributeVertically(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { distribute(blocks, "positionY", "height") }
    fun duplicate(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { duplicate(block) }
    fun enterGroup(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        require(typeName(block) == "group") { "Block is not a group." }
        selectOnly(block(block).children.firstOrNull())
    }
    fun exitGroup(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { selectOnly(block(block).parent?.takeIf { typeName(it) == "group" } ?: block) }
    fun export(ubqId: Int, block: Int, mimeType: MimeType, options: ExportOptions?, callback: NativeCallback<in ByteBuffer, *>) =
        export(ubqId, block, mimeType.key, options, callback)
    fun export(ubqId: Int, block: Int, mimeType: String, options: ExportOptions?, callback: NativeCallback<in ByteBuffer, *>) =
        callback.answer(ubqId) { render(block, mimeType, options ?: ExportOptions(), fillColor(block)) }
    fun exportWithColorMask(ubqId: Int, block: Int, mimeType: MimeType, maskColor: RGBAColor, options: ExportOptions?, callback: NativeCallback<in List<ByteBuffer>, *>) =
        exportWithColorMask(ubqId, block, mimeType.key, maskColor, options, callback)
    fun exportWithColorMask(ubqId: Int, block: Int, mimeType: String, maskColor: RGBAColor, options: ExportOptions?, callback: NativeCallback<in List<ByteBuffer>, *>) =
        callback.answer(ubqId) {
            val color = fillColor(block)
            val mask = if (color == maskColor) RGBAColor(1F, 1F, 1F, 1F) else RGBAColor(0F, 0F, 0F, 1F)
            listOf(render(block, mimeType, options ?: ExportOptions(), color), render(block, mimeType, options ?: ExportOptions(), mask))
        }
    fun exportVideo(ubqId: Int, block: Int, timeOffset: Double, duration: Double, mimeType: MimeType, options: ExportVideoOptions?, progress: NativeCallback<in ExportVideoProgress, *>, callback: NativeCallback<in ByteBuffer, *>) =
        exportVideo(ubqId, block, timeOffset, duration, mimeType.key, options, progress, callback)
    /** The stand-in has no video encoder: the video is its frames, each a PNG, one after the other. */
    fun exportVideo(ubqId: Int, block: Int, timeOffset: Double, duration: Double, mimeType: String, options: ExportVideoOptions?, progress: NativeCallback<in ExportVideoProgress, *>, callback: NativeCallback<in ByteBuffer, *>) =
        callback.answer(ubqId) {
            require(duration > 0) { "The duration of a video export must be positive." }
            val settings = options ?: ExportVideoOptions()
            val total = maxOf(1, ceil(duration * settings.framerate).toInt())
            val frames = (1..total).map { frame ->
                render(block, MimeType.PNG.key, ExportOptions(settings.targetWidth, settings.targetHeight), fillColor(block)).also {
                    progress.onSuccess(ExportVideoProgress(frame, frame, total))
                }
            }
            ByteBuffer.allocate(frames.sumOf { it.remaining() }).apply { frames.forEach { put(it) }; flip() }
        }
    fun fillParent(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        val parent = requireNotNull(block(block).parent) { "Block has no parent." }
        set(block, "positionX", 0F); set(block, "positionY", 0F)
        set(block, "width", get(parent, "width", 0F)); set(block, "height", get(parent, "height", 0F))
    }
    fun findAll(ubqId: Int, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { blocks.keys.toList() }
    fun findAllMetadata(ubqId: Int, block: Int, callback: NativeCallback<in List<String>, *>) =
        callback.answer(ubqId) { block(block).props.keys.filter { it.startsWith(METADATA) }.map { it.removePrefix(METADATA) } }
    fun findAllPlaceholders(ubqId: Int, callback: NativeCallback<in List<Int>, *>) =
        callback.answer(ubqId) { blocks.keys.filter { get(it, "placeholderEnabled", false) } }
    fun findAllProperties(ubqId: Int, block: Int, callback: NativeCallback<in List<String>, *>) =
        callback.answer(ubqId) { block(block).props.keys.filterNot { it.startsWith(METADATA) }.sorted() }
    fun findAllSelected(ubqId: Int, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { selection.toList() }
    fun findByKind(ubqId: Int, kind: String, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { blocks.values.filter { it.kind == kind }.map { it.id } }
    fun findByName(ubqId: Int, name: String, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { blocks.values.filter { it.name == name }.map { it.id } }
    fun findByType(ubqId: Int, type: String, callback: NativeCallback<in List<Int>, *>) =
        callback.answer(ubqId) { blocks.values.filter { it.type == type || it.type.substringAfterLast('/') == type }.map { it.id } }
    fun flipCropHorizontal(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "cropFlipHorizontal", !get(block, "cropFlipHorizontal", false)) }
    fun flipCropVertical(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "cropFlipVertical", !get(block, "cropFlipVertical", false)) }
    fun forceLoadAVResource(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { block(block); Unit }
    fun forceLoadResources(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { blocks.forEach { block(it) } }
    fun generateAudioThumbnailSequence(ubqId: Int, block: Int, samplesPerChunk: Int, timeBegin: Double, timeEnd: Double, numberOfSamples: Int, numberOfChannels: Int, callback: NativeCallback<in AudioThumbnailResult, *>): Int {
        val engine = CoreNativeApi.engine(ubqId)
        engine.block(block)
        // No audio is decoded here, so every chunk is silence.
        val chunks = ceil(numberOfSamples / samplesPerChunk.coerceAtLeast(1).toDouble()).toInt()
        return engine.register(callback).also {
            repeat(chunks) { chunk -> callback.onSuccess(AudioThumbnailResult(chunk, List(samplesPerChunk * numberOfChannels) { 0F })) }
        }
    }
    /**
     * Each thumbnail here is a solid block of the block's fill colour with a width taken from the
     * frame's aspect ratio, and timeBegin and timeEnd are never read; the public engine decodes
     * actual video frames over that time span.
     */
    fun generateVideoThumbnailSequence(ubqId: Int, block: Int, thumbnailHeight: Int, timeBegin: Double, timeEnd: Double, numberOfFrames: Int, callback: NativeCallback<in VideoThumbnailResult, *>): Int {
        val engine = CoreNativeApi.engine(ubqId)
        val height = thumbnailHeight.coerceAtLeast(1)
        val aspect = engine.get(block, "width", 1F) / engine.get(block, "height", 1F).takeIf { it > 0 }.let { it ?: 1F }
        val width = (height * aspect).toInt().coerceAtLeast(1)
        val color = engine.fillColor(block)
        return engine.register(callback).also {
            repeat(numberOfFrames) { callback.onSuccess(VideoThumbnailResult(width, height, rgba(width, height, color))) }
        }
    }
    fun cancelVideoThumbnailSequenceGeneration(ubqId: Int, request: Int) = CoreNativeApi.releaseCallback(ubqId, request)
    fun cancelAudioThumbnailSequenceGeneration(ubqId: Int, request: Int) = CoreNativeApi.releaseCallback(ubqId, request)
    fun getEnumValues(ubqId: Int, property: String, callback: NativeCallback<in List<String>, *>) =
        callback.answer(ubqId) { requireNotNull(ENUM_VALUES[property]) { "Property $property is not an enum." } }
    fun getGradientColorStops(ubqId: Int, block: Int, property: String, callback: NativeCallback<in List<GradientColorStop>, *>) =
        callback.answer(ubqId) { get(block, property, emptyList<GradientColorStop>()) }
    fun getPropertyType(ubqId: Int, property: String, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) {
        val value = requireNotNull(blocks.values.firstNotNullOfOrNull { it.props[property] }) { "Property not found: $property" }
        when {
            property in ENUM_VALUES -> PropertyType.ENUM
            value is Boolean -> PropertyType.BOOL
            value is Int -> PropertyType.INT
            value is Float -> PropertyType.FLOAT
            value is Double -> PropertyType.DOUBLE
            value is String -> PropertyType.STRING
            value is Color -> PropertyType.COLOR
            value is List<*> && value.firstOrNull() is Source -> PropertyType.SOURCE_SET
            else -> PropertyType.STRUCT
        }.ordinal
    }
    fun getScreenSpaceBoundingBoxRect(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in RectF, *>) =
        callback.answer(ubqId) { RectF().apply { blocks.forEach { union(box(it)) } } }
    fun getSourceSet(ubqId: Int, block: Int, property: String, callback: NativeCallback<in List<Source>, *>) =
        callback.answer(ubqId) { get(block, property, emptyList<Source>()) }
    fun getState(ubqId: Int, block: Int, callback: NativeCallback<in BlockState, *>) = callback.answer(ubqId) { get(block, "state", BlockState.Ready as BlockState) }
    /**
     * This and the other range getters below return a single value for the whole block and ignore
     * graphemeFrom and graphemeTo; the public engine returns the distinct values found in that
     * range.
     */
    fun getTextCases(ubqId: Int, block: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in List<Int>, *>) =
        callback.answer(ubqId) { listOf(get(block, "text/case", 0)) }
    fun getTextColors(ubqId: Int, block: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in List<Color>, *>) =
        callback.answer(ubqId) { listOf(get(block, "text/color", RGBAColor(0F, 0F, 0F, 1F) as Color)) }
    fun getTextCursorRange(ubqId: Int, callback: NativeCallback<in IntRange, *>) = callback.answer(ubqId) {
        @Suppress("UNCHECKED_CAST")
        (settings["text/selection"] as? Pair<Int, Int>)?.let { it.first until it.second } ?: (-1 until -1)
    }
    fun getTextFontSizes(ubqId: Int, block: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in List<Float>, *>) =
        callback.answer(ubqId) { listOf(get(block, "text/fontSize", 12F)) }
    fun getTextFontStyles(ubqId: Int, block: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in List<Int>, *>) =
        callback.answer(ubqId) { listOf(get(block, "text/fontStyle", FontStyle.NORMAL.ordinal)) }
    fun getTextFontWeights(ubqId: Int, block: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in List<Int>, *>) =
        callback.answer(ubqId) { listOf(get(block, "text/fontWeight", FontWeight.NORMAL.value)) }
    fun getTextLineBoundingBoxRect(ubqId: Int, block: Int, line: Int, callback: NativeCallback<in RectF, *>) = callback.answer(ubqId) {
        val lines = get(block, "text/text", "").lines().size
        require(line in 0 until lines) { "Line $line is out of range." }
        box(block).let { RectF(it.left, it.top + it.height() * line / lines, it.right, it.top + it.height() * (line + 1) / lines) }
    }
    fun getTextVisibleLineCount(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) { get(block, "text/text", "").lines().size }
    fun getTypeface(ubqId: Int, block: Int, callback: NativeCallback<in Typeface, *>) =
        callback.answer(ubqId) { requireNotNull(get(block, "text/typeface", null as Typeface?)) { "Block has no typeface." } }
    fun getTypefaces(ubqId: Int, block: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in List<Typeface>, *>) =
        callback.answer(ubqId) { listOfNotNull(get(block, "text/typeface", null as Typeface?)) }
    fun setFont(ubqId: Int, block: Int, fontFileUri: String, typeface: Typeface, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(block, "text/fontFileUri", fontFileUri); set(block, "text/typeface", typeface) }
    /**
     * The grapheme range is ignored, so the typeface, like the case, colour, size, style and
     * weight set below, applies to the whole block; the public engine changes only the graphemes
     * in the range.
     */
    fun setTypeface(ubqId: Int, block: Int, typeface: Typeface, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(block, "text/typeface", typeface) }
    fun setTextCase(ubqId: Int, block: Int, textCase: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(block, "text/case", textCase) }
    fun setTextColor(engine: Int, block: Int, color: Color, from: Int, to: Int, lifeTime: NativeCallback<in Unit, *>) =
        lifeTime.answer(engine) { set(block, "text/color", color) }
    fun setTextFontSize(engine: Int, block: Int, fontSize: Float, from: Int, to: Int, lifeTime: NativeCallback<in Unit, *>) =
        lifeTime.answer(engine) { set(block, "text/fontSize", fontSize) }
    fun setTextFontStyle(engine: Int, block: Int, fontStyle: Int, from: Int, to: Int, lifeTime: NativeCallback<in Unit, *>) =
        lifeTime.answer(engine) { set(block, "text/fontStyle", fontStyle) }
    fun setTextFontWeight(engine: Int, block: Int, fontWeight: Int, from: Int, to: Int, lifeTime: NativeCallback<in Unit, *>) =
        lifeTime.answer(engine) { set(block, "text/fontWeight", fontWeight) }
    fun replaceText(ubqId: Int, block: Int, text: String, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { editText(block, graphemeFrom, graphemeTo, text) }
    fun removeText(ubqId: Int, block: Int, graphemeFrom: Int, graphemeTo: Int, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { editText(block, graphemeFrom, graphemeTo, "") }
    fun group(ubqId: Int, blocks: List<Any?>, callback: NativeCallback<in Int, *>) = callback.answer(ubqId) {
        val blocks = blocks.map { it as Int }
        require(groupable(blocks)) { "The blocks cannot be grouped." }
        val parent = block(blocks.first()).parent
        val index = parent?.let { block(it).children.indexOf(blocks.first()) } ?: -1
        create("//ly.img.ubq/group", "group").also { group ->
            parent?.let { insertChild(it, group, index) }
            blocks.forEach { insertChild(group, it) }
        }
    }
    fun ungroup(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        require(typeName(block) == "group") { "Block is not a group." }
        val group = block(block)
        val parent = group.parent
        var index = parent?.let { block(it).children.indexOf(block) } ?: 0
        group.children.toList().forEach { child -> if (parent != null) insertChild(parent, child, index++) else detach(child) }
        destroy(block)
    }
    fun hasMetadata(ubqId: Int, block: Int, key: String, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { METADATA + key in block(block).props }
    fun getMetadata(ubqId: Int, block: Int, key: String, callback: NativeCallback<in String, *>) =
        callback.answer(ubqId) { requireNotNull(get(block, METADATA + key, null as String?)) { "No metadata with key $key." } }
    fun setMetadata(ubqId: Int, block: Int, key: String, value: String?, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, METADATA + key, value) }
    fun removeMetadata(ubqId: Int, block: Int, key: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { block(block).props.remove(METADATA + key); touch(block) }
    fun hasParent(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { block(block).parent != null }
    fun getParent(ubqId: Int, block: Int, callback: NativeCallback<in Int, *>) =
        callback.answer(ubqId) { requireNotNull(block(block).parent) { "Block has no parent." } }
    fun getChildren(ubqId: Int, block: Int, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { block(block).children.toList() }
    fun insertChild(ubqId: Int, parent: Int, child: Int, index: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { insertChild(parent, child, index) }
    fun insertEffect(ubqId: Int, block: Int, effect: Int, index: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        set(block, "effects", get(block, "effects", emptyList<Int>()).toMutableList().apply { add(index.coerceIn(0, size), block(effect).id) })
    }
    fun removeEffect(ubqId: Int, block: Int, index: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        set(block, "effects", get(block, "effects", emptyList<Int>()).toMutableList().apply { removeAt(index) })
    }
    fun isAlignable(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { blocks.isNotEmpty() && blocks.all { block(it).parent != null } }
    fun isDistributable(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { blocks.size >= 3 && blocks.all { block(it).parent != null } }
    fun isGroupable(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { groupable(blocks) }
    fun isCombinable(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { blocks.size >= 2 && blocks.all { typeName(it) == "graphic" } }
    fun isAllowedByScope(ubqId: Int, block: Int, key: String, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) {
        when (GlobalScope.values()[scopes[key] ?: throw IllegalArgumentException("Unknown scope $key.")]) {
            GlobalScope.ALLOW -> true
            GlobalScope.DENY -> false
            GlobalScope.DEFER -> get(block, SCOPE + key, true)
        }
    }
    fun isScopeEnabled(ubqId: Int, block: Int, key: String, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { get(block, SCOPE + key, true) }
    fun setScopeEnabled(ubqId: Int, block: Int, key: String, enabled: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, SCOPE + key, enabled) }
    fun isPropertyReadable(ubqId: Int, property: String, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { true }
    fun isPropertyWritable(ubqId: Int, property: String, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { true }
    fun loadFromArchive(ubqId: Int, archiveUri: String, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { deserialize(readArchive(archiveUri)) }
    fun loadFromString(ubqId: Int, content: String, callback: NativeCallback<in List<Int>, *>) = callback.answer(ubqId) { deserialize(content) }
    fun saveToArchive(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in ByteBuffer, *>) = callback.answer(ubqId) { ByteBuffer.wrap(serialize(blocks).toByteArray()) }
    fun saveToString(ubqId: Int, blocks: List<Int>, allowedResourceSchemes: List<String>, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { serialize(blocks) }
    fun onClicked(ubqId: Int, callback: NativeCallback<in Int, *>): Int = CoreNativeApi.engine(ubqId).subscribe("clicked", callback)
    fun onSelectionChanged(ubqId: Int, callback: NativeCallback<in Unit, *>): Int = CoreNativeApi.engine(ubqId).subscribe("selection", callback)
    fun onStateChanged(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in List<Int>, *>): Int = CoreNativeApi.engine(ubqId).subscribe("blockState", callback, blocks)
    fun onEvents(ubqId: Int, blocks: List<Int>, callback: NativeCallback<in List<DesignBlockEvent>, *>): Int = CoreNativeApi.engine(ubqId).subscribe("events", callback, blocks)
    fun referencesAnyVariables(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) =
        callback.answer(ubqId) { Regex("\\{\\{\\s*\\w+\\s*\\}\\}").containsMatchIn(get(block, "text/text", "")) }
    fun removePageDurationSource(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "pageDurationSource", null) }
    fun setPageDurationSource(ubqId: Int, page: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(page, "pageDurationSource", block(block).id) }
    fun isPageDurationSource(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { blocks.keys.any { get(it, "pageDurationSource", 0) == block } }
    fun supportsPageDurationSource(ubqId: Int, page: Int, block: Int, nativeCallback: NativeCallback<in Boolean, *>) =
        nativeCallback.answer(ubqId) { typeName(page) == "page" && page in ancestors(block) && supports(block, "duration") }
    fun resetCrop(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        listOf("cropRotation", "cropTranslationX", "cropTranslationY").forEach { set(block, it, 0F) }
        listOf("cropScaleX", "cropScaleY", "cropScaleRatio").forEach { set(block, it, 1F) }
    }
    fun resizeContentAware(ubqId: Int, blocks: List<Int>, width: Float, height: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        blocks.forEach { page ->
            val sx = width / get(page, "width", width).takeIf { it > 0 }.let { it ?: width }
            val sy = height / get(page, "height", height).takeIf { it > 0 }.let { it ?: height }
            block(page).children.forEach { child -> listOf("positionX" to sx, "width" to sx, "positionY" to sy, "height" to sy).forEach { (k, s) -> set(child, k, get(child, k, 0F) * s) } }
            set(page, "width", width); set(page, "height", height)
        }
    }
    fun scale(ubqId: Int, block: Int, scale: Float, anchorX: Float, anchorY: Float, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        val width = get(block, "width", 0F); val height = get(block, "height", 0F)
        set(block, "positionX", get(block, "positionX", 0F) - width * (scale - 1) * anchorX)
        set(block, "positionY", get(block, "positionY", 0F) - height * (scale - 1) * anchorY)
        set(block, "width", width * scale); set(block, "height", height * scale)
    }
    fun setColorSpot(ubqId: Int, block: Int, property: String, name: String, tint: Float, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(block, property, SpotColor(name, tint)) }
    fun getColorSpotName(ubqId: Int, block: Int, property: String, callback: NativeCallback<in String, *>) =
        callback.answer(ubqId) { (get(block, property, null as Color?) as? SpotColor ?: throw IllegalArgumentException("Not a spot colour: $property")).name }
    fun getColorSpotTint(ubqId: Int, block: Int, property: String, callback: NativeCallback<in Float, *>) =
        callback.answer(ubqId) { (get(block, property, null as Color?) as? SpotColor ?: throw IllegalArgumentException("Not a spot colour: $property")).tint }
    /**
     * maintainCrop is ignored and no crop value changes here, unlike the public engine, which
     * adjusts the crop to the new size when it is true.
     */
    fun setWidth(ubqId: Int, block: Int, value: Float, maintainCrop: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "width", value) }
    fun setHeight(ubqId: Int, block: Int, value: Float, maintainCrop: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { set(block, "height", value) }
    fun setNativePixelBuffer(ubqId: Int, block: Int, width: Int, height: Int, callback: NativeCallback<in Int, *>) =
        callback.answer(ubqId) { set(block, "pixelBuffer", "$width x $height"); width * height * 4 }
    fun getKind(ubqId: Int, block: Int, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { block(block).kind }
    fun setKind(ubqId: Int, block: Int, kind: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { block(block).kind = kind; touch(block) }
    fun getName(ubqId: Int, block: Int, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { block(block).name }
    fun setName(ubqId: Int, block: Int, name: String, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { block(block).name = name; touch(block) }
    fun getType(ubqId: Int, block: Int, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { block(block).type }
    fun getUUID(ubqId: Int, block: Int, callback: NativeCallback<in String, *>) = callback.answer(ubqId) { block(block).uuid }
    fun isValid(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { isValid(block) }
    fun isSelected(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { block(block).id in selection }
    fun select(ubqId: Int, block: Int, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) { selectOnly(block(block).id) }
    fun setSelected(ubqId: Int, block: Int, selected: Boolean, callback: NativeCallback<in Unit, *>) = callback.answer(ubqId) {
        block(block)
        if (if (selected) selection.add(block) else selection.remove(block)) { notify("selection", Unit); markChanged() }
    }
    fun getFillSolidColor(ubqId: Int, block: Int, callback: NativeCallback<in RGBAColor, *>) = callback.answer(ubqId) { fillColor(block) as? RGBAColor ?: RGBAColor(0F, 0F, 0F, 1F) }
    fun setFillSolidColor(ubqId: Int, block: Int, color: RGBAColor, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { set(get(block, "fill", null as Int?)?.takeIf(::isValid) ?: block, FILL_COLOR, color) }
    fun getGlobalBoundingBoxX(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { box(block).left }
    fun getGlobalBoundingBoxY(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { box(block).top }
    fun getGlobalBoundingBoxWidth(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { box(block).width() }
    fun getGlobalBoundingBoxHeight(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { box(block).height() }
    fun getFrameX(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "positionX", 0F) }
    fun getFrameY(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "positionY", 0F) }
    fun getFrameWidth(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "width", 0F) }
    fun getFrameHeight(ubqId: Int, block: Int, callback: NativeCallback<in Float, *>) = callback.answer(ubqId) { get(block, "height", 0F) }
    fun isVisibleAtCurrentPlaybackTime(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) {
        val time = get(block, "playbackTime", 0.0)
        val offset = get(block, "timeOffset", 0.0)
        get(block, "visible", true) && time >= offset && time <= offset + get(block, "duration", 5.0)
    }
    fun hasEffects(ubqId: Int, block: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { supports(block, "effects") }
    fun hasEffectEnabled(ubqId: Int, effectBlock: Int, callback: NativeCallback<in Boolean, *>) = callback.answer(ubqId) { block(effectBlock); true }
    fun getSpotColorForCutoutType(ubqId: Int, type: Int, callback: NativeCallback<in String, *>) =
        callback.answer(ubqId) { cutoutSpotColors[type] ?: listOf("CutContour", "PerfCutContour")[type] }
    fun setSpotColorForCutoutType(ubqId: Int, type: Int, name: String, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { cutoutSpotColors[type] = name; markChanged() }
    fun releaseCallback(ubqId: Int, handle: Int) = CoreNativeApi.releaseCallback(ubqId, handle)
    fun cancelAsync(ubqId: Int, handle: Int) = CoreNativeApi.releaseCallback(ubqId, handle)
}

private const val METADATA = "metadata/"
private const val SCOPE = "scope/"
private val ENUM_VALUES = mapOf(
    "contentFill/mode" to listOf("Crop", "Cover", "Contain"),
    "stroke/style" to listOf("Dashed", "DashedRound", "Dotted", "LongDashed", "LongDashedRound", "Solid"),
    "text/horizontalAlignment" to listOf("Left", "Right", "Center"),
    "text/verticalAlignment" to listOf("Top", "Bottom", "Center"),
)

/** The global box of a block: its frame moved by the positions of its ancestors. */
private fun NativeEngine.box(block: Int): RectF {
    val x = (ancestors(block) + block).sumOf { get(it, "positionX", 0F).toDouble() }.toFloat()
    val y = (ancestors(block) + block).sumOf { get(it, "positionY", 0F).toDouble() }.toFloat()
    return RectF(x, y, x + get(block, "width", 0F), y + get(block, "height", 0F))
}

private fun NativeEngine.groupable(blocks: List<Int>) = blocks.isNotEmpty() &&
    blocks.all { typeName(it) !in setOf("scene", "page", "stack", "camera") } && blocks.map { block(it).parent }.distinct().size == 1

private fun NativeEngine.selectOnly(block: Int?) {
    selection.clear()
    block?.let { selection += it }
    notify("selection", Unit)
    markChanged()
}

/** Moves a block among its siblings to the index that [to] gives for its current one. */
private fun NativeEngine.reorder(block: Int, to: (Int) -> Int) {
    val parent = requireNotNull(block(block).parent) { "Block has no parent." }
    val children = block(parent).children
    val index = to(children.indexOf(block)).coerceIn(0, children.size - 1)
    children.remove(block)
    children.add(index, block)
    touch(parent)
}

/** A new block of the given type in the place of the first block, covering all of them. */
private fun NativeEngine.merged(blocks: List<Int>, type: String): Int {
    require(blocks.isNotEmpty()) { "No blocks given." }
    val bounds = RectF(box(blocks.first())).apply { blocks.forEach { union(box(it)) } }
    return create(type, type.substringAfterLast('/').takeUnless { it == "graphic" }.orEmpty()).also { id ->
        block(blocks.first()).parent?.let { insertChild(it, id) }
        set(id, "positionX", bounds.left); set(id, "positionY", bounds.top)
        set(id, "width", bounds.width()); set(id, "height", bounds.height())
    }
}

/** Alignment ordinals: 0 left/top, 1 right/bottom, 2 centre; one block aligns in its parent. */
private fun NativeEngine.align(blocks: List<Int>, alignment: Int, position: String, size: String) {
    val area = if (blocks.size == 1) 0F to get(requireNotNull(block(blocks[0]).parent) { "Block has no parent." }, size, 0F)
    else blocks.minOf { get(it, position, 0F) }.let { start -> start to blocks.maxOf { get(it, position, 0F) + get(it, size, 0F) } - start }
    blocks.forEach {
        set(it, position, area.first + when (alignment) { 0 -> 0F; 1 -> area.second - get(it, size, 0F); else -> (area.second - get(it, size, 0F)) / 2 })
    }
}

/** Spaces the blocks evenly between the first and the last. */
private fun NativeEngine.distribute(blocks: List<Int>, position: String, size: String) {
    val sorted = blocks.sortedBy { get(it, position, 0F) }
    val start = get(sorted.first(), position, 0F)
    val end = get(sorted.last(), position, 0F) + get(sorted.last(), size, 0F)
    val gap = (end - start - sorted.sumOf { get(it, size, 0F).toDouble() }.toFloat()) / (sorted.size - 1)
    var next = start
    sorted.forEach { set(it, position, next); next += get(it, size, 0F) + gap }
}

private fun NativeEngine.hasFace(block: Int, face: (Font) -> Boolean) =
    get(block, "text/typeface", null as Typeface?)?.fonts?.any(face) ?: false

/** Replaces the graphemes from..to of a block's text; -1 for both stands for the whole text. */
private fun NativeEngine.editText(block: Int, from: Int, to: Int, text: String) {
    require(typeName(block) == "text") { "Block is not a text block." }
    val current = get(block, "text/text", "")
    set(block, "text/text", if (from < 0 && to < 0) text else current.replaceRange(from.coerceIn(0, current.length), to.coerceIn(from.coerceIn(0, current.length), current.length), text))
}

private fun imageSource(uri: String): Source {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    runCatching { ApplicationContextHolder.applicationContext.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it, null, options) } }
    return Source(Uri.parse(uri), options.outWidth.coerceAtLeast(0), options.outHeight.coerceAtLeast(0))
}

private fun readArchive(uri: String): String =
    requireNotNull(ApplicationContextHolder.applicationContext.contentResolver.openInputStream(Uri.parse(uri))) { "Cannot read $uri." }
        .use { it.readBytes().toString(Charsets.UTF_8) }

private fun argb(color: Color): Int = when (color) {
    is RGBAColor -> android.graphics.Color.argb((color.a * 255).toInt(), (color.r * 255).toInt(), (color.g * 255).toInt(), (color.b * 255).toInt())
    is CMYKColor -> android.graphics.Color.rgb(((1 - color.c) * (1 - color.k) * 255).toInt(), ((1 - color.m) * (1 - color.k) * 255).toInt(), ((1 - color.y) * (1 - color.k) * 255).toInt())
    is SpotColor -> android.graphics.Color.BLACK
}

/** The RGBA pixels of an image of the given size in one colour. */
private fun rgba(width: Int, height: Int, color: Color): ByteBuffer {
    val argb = argb(color)
    val pixel = byteArrayOf((argb shr 16).toByte(), (argb shr 8).toByte(), argb.toByte(), (argb ushr 24).toByte())
    return ByteBuffer.allocate(width * height * 4).apply { repeat(width * height) { put(pixel) }; flip() }
}

/** The block drawn as what it is to the stand-in: a rectangle of its size in the given colour. */
private fun NativeEngine.render(block: Int, mimeType: String, options: ExportOptions, color: Color): ByteBuffer {
    val format = when (mimeType) {
        MimeType.PNG.key -> Bitmap.CompressFormat.PNG
        MimeType.JPEG.key -> Bitmap.CompressFormat.JPEG
        else -> throw IllegalArgumentException("The stand-in engine cannot export $mimeType.")
    }
    val width = (options.targetWidth.takeIf { it > 0 } ?: get(block, "width", 0F)).toInt().coerceAtLeast(1)
    val height = (options.targetHeight.takeIf { it > 0 } ?: get(block, "height", 0F)).toInt().coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(argb(color))
    val out = ByteArrayOutputStream()
    bitmap.compress(format, 100, out)
    bitmap.recycle()
    return ByteBuffer.wrap(out.toByteArray())
}
