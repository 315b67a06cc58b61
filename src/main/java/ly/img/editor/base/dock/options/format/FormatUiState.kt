/*
 * Holds the state the text format sheet reads and builds it from a text block by querying the
 * engine for each field in createFormatUiState. FontData and fontsOf flatten a typeface into one
 * entry per font, used both for the weight list and the font lists. The size mode constants,
 * sizeModeList and sizeModeOf turn the engine's width and height modes into one of three frame
 * behaviours and their labels. A FormatUiState is a snapshot, so it must be created again to
 * reflect later changes in the engine.
 */
package ly.img.editor.base.dock.options.format

import androidx.annotation.StringRes
import ly.img.editor.base.R
import ly.img.editor.core.library.LibraryCategory
import ly.img.engine.DesignBlock
import ly.img.engine.Engine
import ly.img.engine.FontStyle
import ly.img.engine.FontWeight
import ly.img.engine.SizeMode
import ly.img.engine.TextCase

/**
 * The state of the text format sheet for a text block.
 */
data class FormatUiState(
    val libraryCategory: LibraryCategory,
    val fontFamily: String,
    val fontFamilyWeight: FontWeight,
    val fontFamilyStyle: FontStyle,
    val isBold: Boolean,
    val isItalic: Boolean,
    val canToggleBold: Boolean,
    val canToggleItalic: Boolean,
    val casing: TextCase,
    val horizontalAlignment: HorizontalAlignment,
    val verticalAlignment: VerticalAlignment,
    val fontSize: Float,
    val letterSpacing: Float,
    val paragraphSpacing: Float,
    val lineHeight: Float,
    val isArrangeResizeAllowed: Boolean,
    val hasClippingOption: Boolean,
    @StringRes val sizeModeRes: Int,
    val isClipped: Boolean,
    val availableWeights: List<FontData>,
)

/**
 * One font of a typeface, as the font lists show it.
 */
data class FontData(
    val typeface: ly.img.engine.Typeface,
    val uri: android.net.Uri,
    val fontWeight: FontWeight,
    val fontStyle: FontStyle,
)

/**
 * The fonts of [typeface], one for each weight and style.
 */
fun fontsOf(typeface: ly.img.engine.Typeface): List<FontData> =
    typeface.fonts.map { FontData(typeface, it.uri, it.weight, it.style) }

/**
 * How a text block's frame follows its text, as the frame behaviour picker names it.
 */
val sizeModeList = listOf(
    ly.img.editor.base.engine.PropertyOption(SIZE_MODE_FIXED, R.string.ly_img_editor_fixed_size),
    ly.img.editor.base.engine.PropertyOption(SIZE_MODE_AUTO_HEIGHT, R.string.ly_img_editor_auto_height),
    ly.img.editor.base.engine.PropertyOption(SIZE_MODE_AUTO_SIZE, R.string.ly_img_editor_auto_size),
)

/**
 * These three strings are the values in sizeModeList. sizeModeOf returns only these, which
 * createFormatUiState relies on because its label lookup uses first, and first throws when no
 * entry matches.
 */
const val SIZE_MODE_FIXED = "Fixed"
const val SIZE_MODE_AUTO_HEIGHT = "AutoHeight"
const val SIZE_MODE_AUTO_SIZE = "AutoSize"

/**
 * The frame behaviour of a block whose width and height follow [widthMode] and [heightMode].
 */
fun sizeModeOf(widthMode: SizeMode, heightMode: SizeMode): String = when {
    // Order matters: both-auto is checked before height-only. AUTO width with AUTO height gives
    // AutoSize. Any non-auto width with AUTO height gives AutoHeight.
    widthMode == SizeMode.AUTO && heightMode == SizeMode.AUTO -> SIZE_MODE_AUTO_SIZE
    // Any non-auto height gives Fixed, even when the width is AUTO.
    heightMode == SizeMode.AUTO -> SIZE_MODE_AUTO_HEIGHT
    else -> SIZE_MODE_FIXED
}

/**
 * Reads the format of the text block [designBlock] from [engine]; the fonts come from [libraryCategory].
 */
fun createFormatUiState(
    designBlock: DesignBlock,
    engine: Engine,
    libraryCategory: LibraryCategory = LibraryCategory.text,
): FormatUiState {
    // All engine reads below go through this block API.
    val block = engine.block
    val typeface = block.getTypeface(designBlock)
    // Only the first entry of the engine's weight list counts, and an empty list falls back to
    // NORMAL. The next line applies the same rule to styles.
    val weight = block.getTextFontWeights(designBlock).firstOrNull() ?: FontWeight.NORMAL
    val style = block.getTextFontStyles(designBlock).firstOrNull() ?: FontStyle.NORMAL
    // The mode is computed once and used both for hasClippingOption and to look up the frame
    // behaviour label.
    val sizeMode = sizeModeOf(block.getWidthMode(designBlock), block.getHeightMode(designBlock))
    // isBold counts any weight at or above BOLD's value, so heavier weights count too. fontSize
    // falls back to the text/fontSize property when the size list is empty. The clipping option
    // exists only in Fixed mode. availableWeights lists every font of the current typeface.
    return FormatUiState(
        libraryCategory = libraryCategory,
        fontFamily = typeface.name,
        fontFamilyWeight = weight,
        fontFamilyStyle = style,
        isBold = weight.value >= FontWeight.BOLD.value,
        isItalic = style == FontStyle.ITALIC,
        canToggleBold = block.canToggleBoldFont(designBlock),
        canToggleItalic = block.canToggleItalicFont(designBlock),
        casing = block.getTextCases(designBlock).firstOrNull() ?: TextCase.NORMAL,
        horizontalAlignment = HorizontalAlignment.get(block.getEnum(designBlock, "text/horizontalAlignment")),
        verticalAlignment = VerticalAlignment.get(block.getEnum(designBlock, "text/verticalAlignment")),
        fontSize = block.getTextFontSizes(designBlock).firstOrNull() ?: block.getFloat(designBlock, "text/fontSize"),
        letterSpacing = block.getFloat(designBlock, "text/letterSpacing"),
        paragraphSpacing = block.getFloat(designBlock, "text/paragraphSpacing"),
        lineHeight = block.getFloat(designBlock, "text/lineHeight"),
        isArrangeResizeAllowed = block.isAllowedByScope(designBlock, "layer/resize"),
        hasClippingOption = sizeMode == SIZE_MODE_FIXED,
        sizeModeRes = sizeModeList.first { it.value == sizeMode }.textRes,
        isClipped = block.getBoolean(designBlock, "text/clipLinesOutsideOfFrame"),
        availableWeights = fontsOf(typeface),
    )
}
