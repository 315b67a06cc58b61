package ly.img.editor.base.ui

import android.net.Uri
import androidx.compose.ui.graphics.Color
import ly.img.editor.base.dock.options.format.HorizontalAlignment
import ly.img.editor.base.dock.options.format.VerticalAlignment
import ly.img.editor.base.engine.Property
import ly.img.editor.base.engine.PropertyValue
import ly.img.editor.base.timeline.clip.Clip
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.engine.BlendMode
import ly.img.engine.DesignBlock
import ly.img.engine.TextCase
import ly.img.engine.Typeface
import kotlin.time.Duration

/**
 * The events that change a design block, the selected one unless the event names one. Changes that a
 * slider sends one after another become one undo step with the [OnChangeFinish] that follows them.
 */
sealed interface BlockEvent : Event {
    data object OnChangeFinish : BlockEvent

    // Selection
    data object OnDeselect : BlockEvent

    data class OnToggleSelectBlock(val designBlock: DesignBlock) : BlockEvent

    // Text format
    data object OnBoldToggle : BlockEvent

    data object OnItalicToggle : BlockEvent

    data class OnChangeFontSize(val fontSize: Float) : BlockEvent

    data class OnChangeTypeface(val typeface: Typeface) : BlockEvent

    data class OnChangeFont(val fontUri: Uri, val typeface: Typeface) : BlockEvent

    data class OnChangeHorizontalAlignment(val alignment: HorizontalAlignment) : BlockEvent

    data class OnChangeVerticalAlignment(val alignment: VerticalAlignment) : BlockEvent

    data class OnChangeLetterCasing(val textCase: TextCase) : BlockEvent

    data class OnChangeLetterSpacing(val spacing: Float) : BlockEvent

    data class OnChangeLineHeight(val height: Float) : BlockEvent

    data class OnChangeParagraphSpacing(val spacing: Float) : BlockEvent

    /**
     * [sizeMode] is one of the values of the format sheet's frame behaviours.
     */
    data class OnChangeSizeMode(val sizeMode: String) : BlockEvent

    data class OnChangeClipping(val clipped: Boolean) : BlockEvent

    // Fill and stroke
    data class OnChangeFillColor(val color: Color) : BlockEvent

    data object OnDisableFill : BlockEvent

    data class OnChangeStrokeColor(val color: Color) : BlockEvent

    data object OnDisableStroke : BlockEvent

    data class OnChangeStrokeWidth(val width: Float) : BlockEvent

    // Layer
    data class OnChangeOpacity(val opacity: Float) : BlockEvent

    data class OnChangeBlendMode(val blendMode: BlendMode) : BlockEvent

    data object OnBringToFront : BlockEvent

    data object OnSendToBack : BlockEvent

    // Crop
    data class OnCropStraighten(val angle: Float) : BlockEvent

    data object OnCropRotate : BlockEvent

    data object OnFlipCropHorizontal : BlockEvent

    data object OnResetCrop : BlockEvent

    // Effects, filters, blur and adjustments
    data class OnChangeProperty(
        val blockId: DesignBlock,
        val property: Property,
        val value: PropertyValue,
    ) : BlockEvent

    /**
     * Replaces the effect of [libraryCategory] (filters, effects or blur) with the one of [wrappedAsset],
     * or removes it when null.
     */
    data class OnReplaceEffect(
        val wrappedAsset: WrappedAsset?,
        val libraryCategory: LibraryCategory,
    ) : BlockEvent

    // Volume
    data object OnToggleMute : BlockEvent

    data class OnVolumeChange(val volume: Float) : BlockEvent

    // Timeline
    /**
     * Moves [designBlock] to [index] among the clips of the background track.
     */
    data class OnReorder(val designBlock: DesignBlock, val index: Int) : BlockEvent

    data class OnUpdateTrim(
        val clip: Clip,
        val trimOffset: Duration,
        val timeOffset: Duration,
        val duration: Duration,
    ) : BlockEvent

    data class OnUpdateTimeOffset(val clip: Clip, val timeOffset: Duration) : BlockEvent

    /**
     * Sets the [duration] of [clip], or of the selected block when it is null.
     */
    data class OnUpdateDuration(val duration: Duration, val clip: Clip?) : BlockEvent
}
