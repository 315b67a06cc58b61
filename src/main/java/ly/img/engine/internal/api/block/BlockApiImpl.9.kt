package ly.img.engine.internal.api.block

import android.graphics.RectF
import android.net.Uri
import kotlinx.coroutines.flow.Flow
import ly.img.engine.AnimationType
import ly.img.engine.BlockApi
import ly.img.engine.BlockState
import ly.img.engine.Color
import ly.img.engine.Engine
import ly.img.engine.FontStyle
import ly.img.engine.FontWeight
import ly.img.engine.TextCase
import ly.img.engine.Typeface
import ly.img.engine.internal.api.BaseApi
import kotlin.ranges.IntRange

/**
 * Each method forwards to nativeAPI with ubqId as the first argument; the only Kotlin-side
 * conversions are the enum mapping for weights, styles and cases and the null check on the cursor
 * range.
 */
class BlockApiImpl(
    engine: Engine,
) : BaseApi<BlockNativeApi>(engine), BlockApi {

    // -- Text / Formating ---------------------------------------------------------------------------------------------------------
    override fun replaceText(block: Int, text: String, from: Int, to: Int): Unit {
        // from and to are passed to the native call without any bounds check here, and the same
        // holds for every ranged text method below.
        sync { nativeAPI.replaceText(ubqId, block, text, from, to) }
    }

    override fun removeText(block: Int, from: Int, to: Int): Unit {
        sync { nativeAPI.removeText(ubqId, block, from, to) }
    }

    override fun setTextColor(block: Int, color: Color, from: Int, to: Int): Unit {
        sync { nativeAPI.setTextColor(ubqId, block, color, from, to) }
    }

    override fun setTextCase(
        block: Int,
        textCase: TextCase,
        from: Int,
        to: Int,
    ): Unit {
        sync {
            nativeAPI.setTextCase(ubqId, block, textCase, from, to)
        }
    }

    /**
     * Colors, like font sizes and typefaces, come back from the native call ready to use and need
     * no mapping, unlike weights, styles and cases.
     */
    override fun getTextColors(block: Int, from: Int, to: Int): List<Color> {
        return sync { nativeAPI.getTextColors(ubqId, block, from, to) }
    }

    override fun setTextFontWeight(block: Int, fontWeight: FontWeight, from: Int, to: Int): Unit {
        sync { nativeAPI.setTextFontWeight(ubqId, block, fontWeight, from, to) }
    }

    override fun getTextFontWeights(block: Int, from: Int, to: Int): List<FontWeight> {
        // The engine reports raw weight values; map each one to its FontWeight.
        return sync {
            // Matching is by FontWeight.value, not ordinal, so FontWeight constants may be
            // reordered safely; first() throws NoSuchElementException when a raw value matches no
            // constant, failing the whole call instead of skipping that entry.
            nativeAPI.getTextFontWeights(ubqId, block, from, to)
        }.map { i -> FontWeight.values().first { it.value == i } }
    }

    override fun setTextFontSize(block: Int, fontSize: Float, from: Int, to: Int): Unit {
        sync { nativeAPI.setTextFontSize(ubqId, block, fontSize, from, to) }
    }

    override fun getTextFontSizes(block: Int, from: Int, to: Int): List<Float> {
        return sync { nativeAPI.getTextFontSizes(ubqId, block, from, to) }
    }

    override fun setTextFontStyle(
        block: Int,
        fontStyle: FontStyle,
        from: Int,
        to: Int,
    ): Unit {
        sync { nativeAPI.setTextFontStyle(ubqId, block, fontStyle, from, to) }
    }

    override fun getTextFontStyles(block: Int, from: Int, to: Int): List<FontStyle> {
        return sync {
            // Raw values are treated as ordinals, so reordering or inserting FontStyle constants
            // silently changes which style each number maps to, and a number outside 0 until the
            // constant count throws ArrayIndexOutOfBoundsException.
            nativeAPI.getTextFontStyles(ubqId, block, from, to)
        }.map { i -> FontStyle.values()[i] }
    }

    override fun getTextCases(block: Int, from: Int, to: Int): List<TextCase> {
        return sync {
            // Same ordinal rule as font styles: TextCase declaration order must match the engine's
            // numbering, and an unknown number throws instead of being skipped.
            nativeAPI.getTextCases(ubqId, block, from, to)
        }.map { i -> TextCase.values()[i] }
    }

    override fun getTextCursorRange(): IntRange? {
        // A bound of -1 means there is no active text cursor.
        return sync {
            // Null is returned when either bound is -1; any other range passes through unchanged,
            // with no further check of its bounds.
            nativeAPI.getTextCursorRange(ubqId)
        }.takeIf { it.first != -1 && it.last != -1 }
    }

    override fun getTextVisibleLineCount(block: Int): Int =
        sync { nativeAPI.getTextVisibleLineCount(ubqId, block) }

    override fun getTextLineBoundingBoxRect(block: Int, index: Int): RectF =
        sync { nativeAPI.getTextLineBoundingBoxRect(ubqId, block, index) }

    override fun canToggleBoldFont(block: Int, from: Int, to: Int): Boolean = sync {
        nativeAPI.canToggleBoldFont(ubqId, block, from, to)
    }

    override fun canToggleItalicFont(block: Int, from: Int, to: Int): Boolean = sync {
        nativeAPI.canToggleItalicFont(ubqId, block, from, to)
    }

    override fun toggleBoldFont(block: Int, from: Int, to: Int): Unit {
        sync { nativeAPI.toggleBoldFont(ubqId, block, from, to) }
    }

    override fun toggleItalicFont(block: Int, from: Int, to: Int): Unit {
        sync { nativeAPI.toggleItalicFont(ubqId, block, from, to) }
    }

    override fun setFont(block: Int, fontFileUri: Uri, typeface: Typeface) = sync {
        nativeAPI.setFont(ubqId, block, fontFileUri, typeface)
    }

    override fun setTypeface(block: Int, typeface: Typeface, from: Int, to: Int) = sync {
        nativeAPI.setTypeface(ubqId, block, typeface, from, to)
    }

    override fun getTypeface(block: Int): Typeface =
        sync { nativeAPI.getTypeface(ubqId, block) }

    override fun getTypefaces(block: Int, from: Int, to: Int): List<Typeface> =
        sync { nativeAPI.getTypefaces(ubqId, block, from, to) }

    // -- Lifecycle ----------------------------------------------------------------------------------------------------------------

    /**
     * Indicates whether the block is included in the export.
     * @param block The reference to a block.
     * @returns `true` if the block is included in the scene for export and export related actions, otherwise `false`.
     */
    override fun isIncludedInExport(block: Int): Boolean {
        return sync {
            nativeAPI.isIncludedInExport(ubqId, block)
        }
    }

    /**
     * Set whether the block is included in the export.
     *
     * @param block The reference to a block.
     * @param enabled Whether the block is included in the export.
     */
    override fun setIncludedInExport(block: Int, enabled: Boolean): Unit {
        sync {
            nativeAPI.setIncludedInExport(ubqId, block, enabled)
        }
    }

    // -- Resources ----------------------------------------------------------------------------------------------------------------
    /**
     * Forces the loading of the resources of the given blocks.
     * @param blocks The list of blocks whose resources should be loaded.
     */
    override suspend fun forceLoadResources(blocks: List<Int>) {
        // The native side reports completion through callback, and the blocks list is handed over
        // as given, including when it is empty.
        return async { callback ->
            nativeAPI.forceLoadResources(
                ubqId,
                blocks,
                callback,
            )
        }
    }

    // -- Animations ---------------------------------------------------------------------------------------------------------------
    /**
     * Checks whether the block supports animations.
     * @param block Design block id
     * @return true if the block supports animations, false otherwise.
     */
    override fun supportsAnimation(block: Int): Boolean =
        sync { nativeAPI.supportsAnimation(ubqId, block) }

    /**
     * Create a built-in animation of the [type] specified.
     * @param type The animation type of [AnimationType]
     * @return id of the animation created
     */
    override fun createAnimation(type: AnimationType): Int =
        sync { nativeAPI.createAnimation(ubqId, type) }

    /**
     * Set a built-in animation to the In position of the block specified
     * @param block Design block id
     * @param animation the animation to set
     */
    override fun setInAnimation(block: Int, animation: Int): Unit =
        sync { nativeAPI.setInAnimation(ubqId, block, animation) }

    /**
     * Set a built-in animation to the Loop position of the block specified
     * @param block Design block id
     * @param animation the animation to set
     */
    override fun setLoopAnimation(block: Int, animation: Int): Unit =
        sync { nativeAPI.setLoopAnimation(ubqId, block, animation) }

    /**
     * Set a built-in animation to the Out position of the block specified
     * @param block Design block id
     * @param animation the animation to set
     */
    override fun setOutAnimation(block: Int, animation: Int): Unit =
        sync { nativeAPI.setOutAnimation(ubqId, block, animation) }

    /**
     * Gets the installed animation on the In position of the [block]
     * @param block Design block id
     * @return the id of the animation installed
     */
    override fun getInAnimation(block: Int): Int =
        sync { nativeAPI.getInAnimation(ubqId, block) }

    /**
     * Get the installed animation on the Loop position of the [block]
     * @param block Design block id
     * @return the id of the animation installed
     */
    override fun getLoopAnimation(block: Int): Int =
        sync { nativeAPI.getLoopAnimation(ubqId, block) }

    /**
     * Gets the installed animation on the Out position of the [block] specified.
     * @param block Design block id
     * @return the id of the animation installed
     */
    override fun getOutAnimation(block: Int): Int =
        sync { nativeAPI.getOutAnimation(ubqId, block) }

    // -- State
    /**
     * Gets the current state of the block.
     * @param block Design block id
     * @return the current [BlockState].
     */
    override fun getState(block: Int): BlockState =
        sync { nativeAPI.getState(ubqId, block) }


    /**
     * Sets a new state of a block
     * @param block Design block id
     * @param state the [BlockState] to be applied.
     */
    override fun setState(block: Int, state: BlockState) =
        sync { nativeAPI.setState(ubqId, block, state) }

    /**
     * An observable stream for the given [blocks] that notifies when their state changes.
     * @return A [Flow] of the blocks whose state changed.
     */
    override fun onStateChanged(blocks: List<Int>): Flow<List<Int>> {
        // The native subscription receives the blocks list as given, and callback is what feeds
        // the emitted lists of changed block ids into the Flow.
        return stream { callback ->
            nativeAPI.onStateChanged(ubqId, blocks, callback)
        }
    }

    // -- Pixel buffer -------------------------------------------------------------------------------------------------------------
    override fun setNativePixelBuffer(pixelStreamFill: Int, width: Int, height: Int): Int =
        sync {
            nativeAPI.setNativePixelBuffer(ubqId, pixelStreamFill, width, height)
        }
}
