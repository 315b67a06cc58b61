package ly.img.engine

import android.graphics.RectF
import android.net.Uri

import java.nio.ByteBuffer

import kotlinx.coroutines.flow.Flow

import kotlin.ranges.IntRange

interface BlockApi {

    /**
     * Type-safe create method for block type. See [DesignBlockType] for a list of supported types.
     */
    fun create(blockType: DesignBlockType): DesignBlock

    /**
     * @param blockType See [DesignBlockType] for a list of available block types.
     */
    @Deprecated(
        message = "Use type safe overload instead.",
        replaceWith = ReplaceWith("this.create(DesignBlockType.)"),
    )
    /**
     * Only this string overload declares InterruptedException; the DesignBlockType overload above
     * does not. Java code moving to the typed overload must drop a catch that covered only this
     * call.
     */
    @Throws(InterruptedException::class)
    fun create(blockType: String): DesignBlock

    fun destroy(block: DesignBlock)

    /**
     * Duplicates the given block and returns the new block.
     */
    fun duplicate(block: DesignBlock): DesignBlock

    fun isValid(block: DesignBlock): Boolean

    fun getType(block: DesignBlock): String

    fun getKind(block: DesignBlock): String

    fun setKind(block: DesignBlock, kind: String): Unit

    fun getName(block: DesignBlock): String

    @Throws(InterruptedException::class)
    fun setName(block: DesignBlock, name: String)

    /**
     * State is written one block at a time here, while each emission of onStateChanged carries a
     * list of blocks.
     */
    @Throws(InterruptedException::class)
    fun setState(block: DesignBlock, state: BlockState)

    /**
     * Flow to listen for state changes of the given list of blocks.
     */
    fun onStateChanged(blocks: List<DesignBlock>): Flow<List<DesignBlock>>

    @Throws(InterruptedException::class)
    fun getState(block: DesignBlock): BlockState

    /**
     * Each supports* query has a deprecated has* alias further down whose ReplaceWith points here.
     * The throws clauses do not always match. hasCrop declares InterruptedException and this
     * method does not, so migrating Java callers must remove the catch if nothing else in the try
     * body throws it.
     */
    fun supportsCrop(block: DesignBlock): Boolean

    /**
     * hasStroke declares InterruptedException and this method does not, so a Java catch that only
     * covered the old call has to go.
     */
    fun supportsStroke(block: DesignBlock): Boolean

    fun supportsShape(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun supportsPlaybackTime(block: DesignBlock): Boolean

    fun supportsFill(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun supportsContentFillMode(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun supportsDuration(block: DesignBlock): Boolean

    fun supportsTrim(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun supportsTimeOffset(block: DesignBlock): Boolean

    /**
     * hasOpacity declares InterruptedException and this method does not.
     */
    fun supportsOpacity(block: DesignBlock): Boolean

    /**
     * hasBlendMode declares InterruptedException and this method does not.
     */
    fun supportsBlendMode(block: DesignBlock): Boolean

    fun supportsBlur(block: DesignBlock): Boolean

    /**
     * This one declares InterruptedException, but its alias hasEffects does not. Java callers
     * migrating from hasEffects must add a catch or throws clause.
     */
    @Throws(InterruptedException::class)
    fun supportsEffects(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun supportsDropShadow(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun supportsBackgroundColor(block: DesignBlock): Boolean

    /**
     * hasPlaceholderControls declares InterruptedException and this method does not.
     */
    fun supportsPlaceholderControls(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun supportsPlaceholderBehavior(block: DesignBlock): Boolean

    /**
     * hasPlaybackControl declares InterruptedException and this method does not.
     */
    fun supportsPlaybackControl(block: DesignBlock): Boolean

    /**
     * The has* members below remain only as deprecated aliases. Each ReplaceWith rewrites the call
     * to the matching supports* method with the same argument. Each alias keeps its own signature
     * and throws clause, so existing Java callers still compile.
     */
    @Deprecated(
        message = "Use supportsBackgroundColor instead.",
        replaceWith = ReplaceWith("this.supportsBackgroundColor(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasBackgroundColor(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsBlendMode instead.",
        replaceWith = ReplaceWith("this.supportsBlendMode(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasBlendMode(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsBlur instead.",
        replaceWith = ReplaceWith("this.supportsBlur(block)"),
    )
    fun hasBlur(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsContentFillMode instead.",
        replaceWith = ReplaceWith("this.supportsContentFillMode(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasContentFillMode(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsCrop instead.",
        replaceWith = ReplaceWith("this.supportsCrop(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasCrop(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsDropShadow instead.",
        replaceWith = ReplaceWith("this.supportsDropShadow(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasDropShadow(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsDuration instead.",
        replaceWith = ReplaceWith("this.supportsDuration(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasDuration(block: DesignBlock): Boolean

    /**
     * No replacement is given because, per the message, every effect can be enabled and disabled.
     * Callers can use setEffectEnabled and isEffectEnabled without guarding on this check first.
     */
    @Deprecated(
        message = "Calls to this function can be removed. All effects can be enabled and disabled.",
    )
    @Throws(InterruptedException::class)
    fun hasEffectEnabled(effectBlock: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsEffects instead.",
        replaceWith = ReplaceWith("this.supportsEffects(block)"),
    )
    /**
     * This alias declares no InterruptedException but supportsEffects does, so the suggested
     * rewrite forces Java callers to handle it.
     */
    fun hasEffects(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsFill instead.",
        replaceWith = ReplaceWith("this.supportsFill(block)"),
    )
    fun hasFill(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsOpacity instead.",
        replaceWith = ReplaceWith("this.supportsOpacity(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasOpacity(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsPlaceholderBehavior instead.",
        replaceWith = ReplaceWith("this.supportsPlaceholderBehavior(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasPlaceholderBehavior(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsPlaceholderControls instead.",
        replaceWith = ReplaceWith("this.supportsPlaceholderControls(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasPlaceholderControls(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsPlaybackControl instead.",
        replaceWith = ReplaceWith("this.supportsPlaybackControl(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasPlaybackControl(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsPlaybackTime instead.",
        replaceWith = ReplaceWith("this.supportsPlaybackTime(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasPlaybackTime(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsShape instead.",
        replaceWith = ReplaceWith("this.supportsShape(block)"),
    )
    fun hasShape(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsStroke instead.",
        replaceWith = ReplaceWith("this.supportsStroke(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasStroke(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsTimeOffset instead.",
        replaceWith = ReplaceWith("this.supportsTimeOffset(block)"),
    )
    @Throws(InterruptedException::class)
    fun hasTimeOffset(block: DesignBlock): Boolean

    @Deprecated(
        message = "Use supportsTrim instead.",
        replaceWith = ReplaceWith("this.supportsTrim(block)"),
    )
    fun hasTrim(block: DesignBlock): Boolean


    /**
     * The FillType overload below declares no InterruptedException. Java callers switching to it
     * drop any catch that covered only this call.
     */
    @Deprecated(
        message = "Use type safe overload instead.",
        replaceWith = ReplaceWith("this.createFill(FillType.)"),
    )
    @Throws(InterruptedException::class)
    fun createFill(fillType: String): DesignBlock

    fun createFill(
        fillType: FillType,
    ): DesignBlock

    /**
     * The BlurType overload below declares no InterruptedException, unlike this string form.
     */
    @Deprecated(
        message = "Use type safe overload instead.",
        replaceWith = ReplaceWith("this.createBlur(BlurType.)"),
    )
    @Throws(InterruptedException::class)
    fun createBlur(type: String): DesignBlock

    fun createBlur(type: BlurType): DesignBlock

    /**
     * See [setShape] to apply the shape created by this function to a block.
     */
    @Deprecated(
        message = "Use type safe overload instead.",
        replaceWith = ReplaceWith("this.createShape(ShapeType.)"),
    )
    /**
     * The ShapeType overload below declares no InterruptedException, unlike this string form.
     */
    @Throws(InterruptedException::class)
    fun createShape(type: String): DesignBlock

    /**
     * @see [setShape] to apply the shape.
     */
    fun createShape(type: ShapeType): DesignBlock

    /**
     * The EffectType overload below declares no InterruptedException, unlike this string form.
     */
    @Deprecated(
        message = "Use type safe overload instead.",
        replaceWith = ReplaceWith("this.createEffect(EffectType.)"),
    )
    @Throws(InterruptedException::class)
    fun createEffect(type: String): DesignBlock

    fun createEffect(type: EffectType): DesignBlock

    /**
     * Creates a new cutout block from the given blocks.
     */
    @Throws(InterruptedException::class)
    fun createCutoutFromBlocks(
        blocks: List<DesignBlock>,
        vectorizeDistanceThreshold: Float = 2.0f,
        simplifyDistanceThreshold: Float = 4.0f,
        useExistingShapeInformation: Boolean = true,
    ): DesignBlock

    /**
     * Will create a new cutout block from a path.
     */
    @Throws(InterruptedException::class)
    fun createCutoutFromPath(path: String): DesignBlock

    /**
     * Creates a cutout from the given operation applied to the given block list.
     */
    @Throws(InterruptedException::class)
    fun createCutoutFromOperation(blocks: List<DesignBlock>, op: CutoutOperation): DesignBlock



    /**
     * Returns the id of the spot color that is used to visualize and export a given CutoutType.
     * @param[type] type of cutout
     */
    fun getSpotColorForCutoutType(type: CutoutType): String

    /**
     * Sets the id of the spot color to be used for visualizing and exporting a given CutoutType.
     *
     * @param[type] type of cutout
     * @param[name] id of the spot color
     */
    @Throws(InterruptedException::class)
    fun setSpotColorForCutoutType(type: CutoutType, name: String)

    /**
     * Given blocks are grouped into a new group block.
     * @param[blocks] list of blocks to group
     * @return new group block
     */
    @Throws(InterruptedException::class)
    fun group(blocks:List<DesignBlock>):DesignBlock

    /**
     * Ungroups the given group block.
     * @param[block] The group you want to ungroup
     */
    @Throws(InterruptedException::class)
    fun ungroup(block:DesignBlock)

    fun enterGroup(block: DesignBlock)

    fun exitGroup(block: DesignBlock)


    /**
     * Takes the same list type that group takes, so the check and the call can share one list.
     * Both declare InterruptedException to Java callers.
     */
    @Throws(InterruptedException::class)
    fun isGroupable(blocks:List<DesignBlock>):Boolean

    /**
     * Combines the given blocks with the boolean operation specified in the second parameter and
     * returns the resulting block.
     *
     * @param blocks is an input list of combinable blocks on which we perform the given boolean operation
     * @param [op] the boolean operation to apply
     *
     * @return block composed to reflect the result of performing given boolean operation on given blocks
     */
    @Throws(InterruptedException::class)
    fun combine(blocks:List<DesignBlock>, op:BooleanOperation): DesignBlock

    /**
     * Takes the same list type that combine takes. Combine also needs a BooleanOperation, which
     * this query does not.
     */
    @Throws(InterruptedException::class)
    fun isCombinable(blocks:List<DesignBlock>):Boolean

    /**
     * Takes the same list type that alignHorizontally and alignVertically take. Those also need an
     * alignment value, which this query does not.
     */
    @Throws(InterruptedException::class)
    fun isAlignable(blocks:List<DesignBlock>):Boolean


    /**
     * Takes the same list type that distributeHorizontally and distributeVertically take.
     */
    @Throws(InterruptedException::class)
    fun isDistributable(blocks:List<DesignBlock>):Boolean

    /**
     * Align the given blocks vertically to one another based on said blocks' bounding box.
     * @param [blocks] blocks that should be aligned
     * @param [alignment] the vertical alignment to apply
     */
    @Throws(InterruptedException::class)
    fun alignVertically(blocks: List<DesignBlock>,alignment:VerticalBlockAlignment)

    /**
     * Distribute the given blocks horizontally to one another based on said blocks' bounding box.
     * @param[blocks] blocks that should be distributed
     */
    @Throws(InterruptedException::class)
    fun distributeHorizontally(blocks:List<DesignBlock>)

    /**
     * Distribute the given blocks vertically to one another based on said blocks' bounding box.
     * @param[blocks] blocks that should be distributed
     */
    @Throws(InterruptedException::class)
    fun distributeVertically(blocks:List<DesignBlock>)

    /**
     * Align the given blocks horizontally to one another based on said blocks' bounding box.
     * @param[blocks] blocks that should be aligned
     * @param[alignment] the horizontal alignment to apply
     */
    @Throws(InterruptedException::class)
    fun alignHorizontally(blocks: List<DesignBlock>,alignment:HorizontalBlockAlignment)


    /**
     * Resizes the given blocks in a content-aware fashion to the given [width] and [height].
     *
     * @param[blocks] List of blocks to be transformed in a content-aware fashion
     * @param[width] the target width
     * @param[height] the target height
     */
    @Throws(InterruptedException::class)
    fun resizeContentAware(blocks: List<DesignBlock>, width: Float, height: Float)


    /**
     * Appends a given block to a parent.
     *
     * @param[parent] parent block to append child to
     * @param[child] block to append to parent
     */
    fun appendChild(parent:DesignBlock,child: DesignBlock)

    /**
     * Insert given block inside a parent block at given index.
     *
     * @param[parent] valid parent block
     * @param[child] a valid block
     * @param[index] index at which the child is inserted
     */
    fun insertChild(parent:DesignBlock,child:DesignBlock,index:Int)

    /**
     * Retrieves all child blocks of a given block.
     *
     * @param[block] design block for getting children from
     * @return list of design blocks representing all children of block
     */
    fun getChildren(block:DesignBlock):List<DesignBlock>

    /**
     * Retrieves parent of given block if it has parent.
     *
     * @param[block] design block for getting its parent
     * @return design block representing parent of given child
     */
    fun getParent(block:DesignBlock):DesignBlock?

    /**
     * Retrieves all blocks in the current scene.
     *
     * @return list of design blocks that are in the current scene
     */
    @Throws(InterruptedException::class)
    fun findAll():List<DesignBlock>

    /**
     * Returns a list rather than one block. Callers must handle zero matches as well as several
     * blocks sharing the same name.
     */
    fun findByName(name:String): List<DesignBlock>

    /**
     * Takes a raw kind string, the same form getKind returns and setKind accepts. Nothing checks
     * it against a fixed set at compile time, unlike the typed findByType overloads.
     */
    @Throws(InterruptedException::class)
    fun findByKind(blockKind: String): List<DesignBlock>


    /** [findByType] offers overloaded functions for different block-types like [DesignBlockType]
     * and different sub-types like [EffectType] or [BlurType]
     */

    @Deprecated(
        message = "Use type safe overloads instead.",
        replaceWith = ReplaceWith("this.findByType()"),
    )
    /**
     * The ReplaceWith leaves the argument out because the caller must pick one of the typed
     * overloads below. The choice follows the category of the value: EffectType, DesignBlockType,
     * BlurType or ShapeType.
     */
    @Throws(InterruptedException::class)
    fun findByType(type: String): List<DesignBlock>
    @Throws(InterruptedException::class)
    fun findByType(type: EffectType): List<DesignBlock>
    /**
     * Unlike the typed overloads beside it, this one declares no InterruptedException.
     */
    fun findByType(type: DesignBlockType): List<DesignBlock>
    @Throws(InterruptedException::class)
    fun findByType(type: BlurType): List<DesignBlock>
    @Throws(InterruptedException::class)
    fun findByType(type: ShapeType): List<DesignBlock>

    /**
     * Lists all blocks that are placeholders in the current scene.
     *
     * @return List of placeholder blocks
     */
    @Throws(InterruptedException::class)
    fun findAllPlaceholders():List<DesignBlock>


    /**
     * onSelectionChanged emits only Unit, so listeners call this to learn which blocks are now
     * selected.
     */
    fun findAllSelected():List<DesignBlock>

    /**
     * Retrieves a unique identifier of a provided block.
     *
     * @return string represents unique identifier of a block
     */
    @Throws(InterruptedException::class)
    fun getUUID(block: DesignBlock): String

    /**
     * Returns all property names of the given block.
     */
    @Throws(InterruptedException::class)
    fun findAllProperties(block: DesignBlock):List<String>

    /**
     * Returns all names of the keys currently set on the given block.
     * Use [getMetadata] to retrieve the actual value.
     */
    @Throws(InterruptedException::class)
    fun findAllMetadata(block: DesignBlock): List<String>

    /**
     * Checks if the given property can be read.
     */
    @Throws(InterruptedException::class)
    fun isPropertyReadable(property: String): Boolean

    /**
     * Checks if the given property can be written.
     */
    @Throws(InterruptedException::class)
    fun isPropertyWritable(property: String): Boolean

    /**
     * Alias with the old spelling. The rewrite is a pure rename to isPropertyWritable, and both
     * declare InterruptedException, so Java callers need no other change.
     */
    @Deprecated(
        message = "Use isPropertyWritable instead.",
        replaceWith = ReplaceWith("this.isPropertyWritable(property)"),
    )
    @Throws(InterruptedException::class)
    fun isPropertyWriteable(property: String): Boolean

    /**
     * Checks if a block references any variables.
     */
    @Throws(InterruptedException::class)
    fun referencesAnyVariables(block: DesignBlock): Boolean

    /**
     * Loads blocks from the given serialized string.
     *
     * @param[block] the serialized blocks to load.
     *
     * Returns list of blocks that were loaded
     */
    suspend fun loadFromString(block: String): List<DesignBlock>

    /**
     * Loads blocks from the given archive.
     *
     * @param[archiveUri] source URI of the `.zip` archive to load.
     *
     * Returns list of blocks that were loaded
     */
    suspend fun loadFromArchive(archiveUri:Uri): List<DesignBlock>

    /**
     * Saves the given blocks to a string.
     *
     * @param[blocks] A list of blocks to save.
     * @param[allowedResourceSchemes] resource schemes that are allowed in the saved string.
     *
     * @return formatted string representing the blocks
     */
    suspend fun saveToString(blocks:List<DesignBlock>,
                                      allowedResourceSchemes :List<String> = listOf("bundle", "file", "http", "https")
                                      ):String

    /**
     * Save a list of blocks to a zip archive.
     *
     * @param blocks A list of blocks to save to archive.
     * @return ByteBuffer containing the zip archive.
     */
    suspend fun saveToArchive(blocks:List<DesignBlock>): ByteBuffer


    /**
     * Selects the given block.
     */
    @Throws(InterruptedException::class)
    fun select(block: DesignBlock)

    /**
     * Flow to listen to selection change events.
     */
    fun onSelectionChanged(): Flow<Unit>

    /**
     * Flow of the blocks that are clicked.
     */
    fun onClicked(): Flow<DesignBlock>


    /**
     * Scales a design block by a given factor around the given anchor.
     *
     * @param[block] design block to scale
     * @param[scale] Scaling factor
     * @param[anchorX] x coordinate of the anchor
     * @param[anchorY] y coordinate of the anchor
     */
    fun scale(block: DesignBlock, scale: Float, anchorX: Float, anchorY:Float)


    /**
     * Returns the currently set boolean value at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setBoolean] for more information
     */
    fun getBoolean(block: DesignBlock, property: String): Boolean

    /**
     * Sets the boolean value to an property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[value] the value to set
     */
    fun setBoolean(block: DesignBlock, property: String, value: Boolean)

    /**
     * Returns the currently set double value at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setDouble] for more information
     */
    fun getDouble(block: DesignBlock, property: String): Double

    /**
     * Sets the double value to an property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[value] the value to set
     */
    fun setDouble(block: DesignBlock, property: String, value: Double)

    /**
     * Returns the currently set float value at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setFloat] for more information
     */
    fun getFloat(block: DesignBlock, property: String): Float

    /**
     * Sets the float value to an property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[value] the value to set
     */
    fun setFloat(block: DesignBlock, property: String, value: Float)

    /**
     * Returns the currently set integer value at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setInt] for more information
     */
    fun getInt(block: DesignBlock, property: String): Int

    /**
     * Sets the integer value to an property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[value] the value to set
     */
    fun setInt(block: DesignBlock, property: String, value: Int)

    /**
     * Returns the currently set string value at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setString] for more information
     */
    fun getString(block: DesignBlock, property: String): String

    /**
     * Sets the string value to an property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[value] the value to set
     */
    fun setString(block: DesignBlock, property: String, value: String)

    /**
     * Returns the currently set uri at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setUri] for more information
     */
    fun getUri(block: DesignBlock, property: String): Uri

    /**
     * Sets the uri value to an property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[value] the value to set
     */
    fun setUri(block: DesignBlock, property: String, value: Uri)

    /**
     * Returns the currently set sourceSet at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setSourceSet] for more information
     */
    @Throws(InterruptedException::class)
    fun getSourceSet(block: DesignBlock, property: String): List<Source>

    /**
     * Sets the sourceSet value to an property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[sourceSet] list of [Source] to be set for the given property on the given block.
     */
    @Throws(InterruptedException::class)
    fun setSourceSet(block: DesignBlock, property: String, sourceSet: List<Source>)

    /**
     * Returns the currently set color at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setColor] for more information
     */
    fun getColor(block: DesignBlock, property: String): Color

    /**
     * Sets the color to a property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[value] the color to set
     */
    fun setColor(block: DesignBlock, property: String, value: Color)

    /**
     * Per the message, spot name and tint are now read from the Color returned by getColor. One
     * getColor call replaces both getColorSpotTint and getColorSpotName.
     */
    @Deprecated(
        message = "Use getColor instead and read from SpotColor object.",
        replaceWith = ReplaceWith("this.getColor(block, property)"),
    )
    @Throws(InterruptedException::class)
    fun getColorSpotTint(block: DesignBlock, property: String): Float

    @Deprecated(
        message = "Use getColor instead and read from SpotColor object.",
        replaceWith = ReplaceWith("this.getColor(block, property)"),
    )
    @Throws(InterruptedException::class)
    fun getColorSpotName(block: DesignBlock, property: String): String

    /**
     * setColor takes a whole Color value rather than a separate name and tint. Callers moving over
     * build that value themselves.
     */
    @Deprecated(
        message = "Use setColor instead.",
        replaceWith = ReplaceWith("this.setColor(block, property)"),
    )
    @Throws(InterruptedException::class)
    fun setColorSpot(block: DesignBlock, property: String, name: String, tint: Float = 1.0f)

    /**
     * Returns the currently set enum value at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setEnum] for more information
     */
    fun getEnum(block: DesignBlock, property: String): String

    /**
     * Sets the enum value to an property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[value] the value to set
     */
    fun setEnum(block: DesignBlock, property: String, value: String)

    /**
     * Returns the currently set gradient color stops at a block property.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to read, see [setGradientColorStops] for more information
     */
    fun getGradientColorStops(block: DesignBlock, property: String): List<GradientColorStop>

    /**
     * Sets the gradient color stops at a property on a design block.
     *
     * @param[block] design block to which a property should be referenced
     * @param[property] the name of the property to set the value to
     * @param[colorStops] the color stops to set
     */
    fun setGradientColorStops(block: DesignBlock, property:String,colorStops:List<GradientColorStop>)

    /**
     * Retrieves a string value associated with a given design block and key identifier.
     *
     * @param[block] design block to which a metadata should be referenced
     * @param[key] the name of the metadata to read, see [setMetadata] for more information
     */
    @Throws(InterruptedException::class)
    fun getMetadata(block: DesignBlock, key: String): String

    /**
     * Sets a string value associated with a given design block and key identifier.
     *
     * @param[block] design block to which a metadata should be referenced
     * @param[key] the name of the metadata
     * @param[value] the string value which should be set to the given metadata key
     */
    fun setMetadata(block: DesignBlock, key: String, value: String)

    /**
     * Checks whether metadata with the given key is set. Use this to check before [getMetadata] is used
     * to retrieve potentially non-existing data.
     *
     * @param[block] design block to which a metadata should be referenced
     * @param[key] the name of the metadata
     */
    @Throws(InterruptedException::class)
    fun hasMetadata(block: DesignBlock, key: String): Boolean

    /**
     * Removes the string metadata with given key.
     *
     * @param[block] design block to which a metadata should be referenced
     * @param[key] the name of the metadata
     */
    @Throws(InterruptedException::class)
    fun removeMetadata(block: DesignBlock, key: String)

    /**
     * Adds an image file with the given uri to the source set of the given property.
     * @param block design block to which the image should be added.
     * @param property designates the source set where the image should be added.
     * @param uri to the image resource.
     */
    suspend fun addImageFileUriToSourceSet(block: DesignBlock, property: String, uri: String)

    /**
     * Differs from addImageFileUriToSourceSet only in the casing of "URI" and has identical
     * parameters, so the suggested rewrite is a rename. Both are suspend functions and must be
     * called from a coroutine.
     */
    @Deprecated(
        message = "Use addImageFileUriToSourceSet instead.",
        replaceWith = ReplaceWith("this.addImageFileUriToSourceSet(block, property, uri)"),
    )
    suspend fun addImageFileURIToSourceSet(block: DesignBlock, property: String, uri: String)

    /**
     * Adds a video file with the given uri to the source set of the given property.
     *
     * @param block design block to which the video should be added.
     * @param property designates the source set where the video should be added.
     * @param uri to the video resource.
     */
    suspend fun addVideoFileUriToSourceSet(block: DesignBlock, property: String, uri: String)

    /**
     * Creates a new animation block of the given type.
     */
    @Throws(InterruptedException::class)
    fun createAnimation(type: AnimationType): DesignBlock

    /**
     * Write a page's duration source
     * @param[page] must be a block of type PAGE
     * @param[block] must be a block that supports a duration
     */
    @Throws(InterruptedException::class)
    fun setPageDurationSource(page: DesignBlock, block: DesignBlock)

    /**
     * @see [isSoloPlaybackEnabled]
     */
    @Throws(InterruptedException::class)
    fun setSoloPlaybackEnabled(block: DesignBlock, enabled: Boolean)

    /**
     * Mark/unmark block to be part of the export.
     * @param[block] block to mark
     * @param[enabled] set to true to include the block in the export
     */
    @Throws(InterruptedException::class)
    fun setIncludedInExport(block: DesignBlock, enabled: Boolean): Unit

    /**
     * Returns whether the block is the duration source of its page.
     */
    @Throws(InterruptedException::class)
    fun isPageDurationSource(block: DesignBlock):Boolean

    /**
     * Returns whether the block is included in the export.
     */
    @Throws(InterruptedException::class)
    fun isIncludedInExport(block: DesignBlock):Boolean

    /**
     * Returns whether solo playback is enabled for the block.
     */
    @Throws(InterruptedException::class)
    fun isSoloPlaybackEnabled(block: DesignBlock):Boolean

    /**
     * Removes the block as the duration source of its page.
     */
    @Throws(InterruptedException::class)
    fun removePageDurationSource(block: DesignBlock)


    /**
     * Determines if the given block can be the duration source of the given page.
     */
    @Throws(InterruptedException::class)
    fun supportsPageDurationSource(page: DesignBlock, block: DesignBlock): Boolean



    /**
     * Exports a given block to a specific [MimeType] using the specified [ExportOptions] and
     * returns the data.
     *
     * @param[block] block to export
     * @param[mimeType] export mime type of created data
     * @param[options] export options to configure export
     * @param[onPreExport] callback function that is called just before exporting the given DesignBlock
     * @return returns the created ByteBuffer
     */
    suspend fun export(block: DesignBlock, mimeType: MimeType, options: ExportOptions? = null, onPreExport: suspend (engine: Engine) -> Unit = {}):
            ByteBuffer


    /**
     * Exports a given block as video.
     * @param[block] design block from which the video should be rendered
     * @param[timeOffset] offset (in seconds) to begin rendering from
     * @param[duration] time (in seconds) which should be exported
     * @param[mimeType] MIME type for video export
     * @param[progressCallback] progress callback
     * @param[options] video exporting configuration
     * @param[onPreExport] callback function that is called just before exporting the given DesignBlock
     * @return ByteBuffer of the exported video.
     *
     */
    suspend fun exportVideo(
        block: DesignBlock,
        timeOffset: Double,
        duration: Double,
        mimeType: MimeType,
        progressCallback: (progress: ExportVideoProgress) -> Unit,
        options: ExportVideoOptions? = null,
        onPreExport: suspend (engine: Engine) -> Unit = {},
    ): ByteBuffer

    /**
     * Exports a given block together with a mask of the given color.
     *
     * @param[block] block to export
     * @param[mimeType] export mime type of created data
     * @param[maskColor] mask color
     * @param[options] export options to configure export
     * @param[onPreExport] callback function that is called just before exporting the given DesignBlock
     * @return pair of the exported image and the mask.
     */
    suspend fun exportWithColorMask(block: DesignBlock, mimeType: MimeType, maskColor: RGBAColor,
        options: ExportOptions? = null,
        onPreExport: suspend (engine: Engine) -> Unit = {},
    ): Pair<ByteBuffer,ByteBuffer>
    /**
     * Determines if passed [DesignBlock] supports animation.
     */
    @Throws(InterruptedException::class)
    fun supportsAnimation(block: DesignBlock): Boolean

    /**
     * Adds the specified block as an effect to a block. The effect block can be created using [createEffect].
     *
     * @param[block] effect target block to receive the new effect
     * @param[effectBlock] effect block which should be added to target block
     */
    fun appendEffect(block: DesignBlock, effectBlock: DesignBlock)

    /**
     * Adds an effect block to a block at the given index.
     *
     * @param[block] effect target block
     * @param[effectBlock] effect block which should be added
     * @param[index] index at which effect should be added
     */
    @Throws(InterruptedException::class)
    fun insertEffect(block: DesignBlock, effectBlock: DesignBlock, index: Int)

    /**
     * Returns the list of effects applied to a block.
     *
     * @param[block] block to get effects from
     *
     * @return list of effects applied to block
     */
    fun getEffects(block: DesignBlock): List<DesignBlock>

    /**
     * Removes an effect at the given index.
     *
     * @param[block] block to remove the effect from
     * @param[index] effect index to remove
     */
    fun removeEffect(block: DesignBlock, index: Int)


    /**
     * The crop translation and scale setters declare InterruptedException, while setCropRotation
     * does not. Java code writing several crop values can wrap them in one catch.
     */
    @Throws(InterruptedException::class)
    fun setCropTranslationX(block: DesignBlock, translationX: Float ): Unit

    @Throws(InterruptedException::class)
    fun setCropTranslationY(block: DesignBlock, translationY: Float ): Unit

    @Throws(InterruptedException::class)
    fun setCropScaleX(block: DesignBlock, scaleX: Float ): Unit

    @Throws(InterruptedException::class)
    fun setCropScaleY(block: DesignBlock, scaleY: Float ): Unit

    fun setCropRotation(block: DesignBlock, rotation: Float ): Unit


    @Throws(InterruptedException::class)
    fun getCropTranslationX(block: DesignBlock): Float

    @Throws(InterruptedException::class)
    fun getCropTranslationY(block: DesignBlock): Float

    @Throws(InterruptedException::class)
    fun getCropScaleX(block: DesignBlock): Float

    @Throws(InterruptedException::class)
    fun getCropScaleY(block: DesignBlock): Float

    fun getCropRotation(block: DesignBlock): Float

    /**
     * Read side of setCropScaleRatio. This getter declares no InterruptedException, but the setter
     * does.
     */
    fun getCropScaleRatio(block: DesignBlock): Float


    @Throws(InterruptedException::class)
    fun setCropScaleRatio(block: DesignBlock, scaleRatio: Float)

    /** Resets the crop of the given block. */
    fun resetCrop(block: DesignBlock)

    /**
     * flipCropHorizontal declares no InterruptedException while flipCropVertical does. Java code
     * calling both must still catch it.
     */
    fun flipCropHorizontal(block: DesignBlock)

    @Throws(InterruptedException::class)
    fun flipCropVertical(block: DesignBlock)


    /**
     * Flips the content of a block horizontally.
     *
     * @param block The [DesignBlock] to edit.
     * @param flip If true the content will be flipped, if false it will be back to it's normal state.
     */
    @Throws(InterruptedException::class)
    fun setFlipHorizontal(block: DesignBlock, flip: Boolean )

    /**
     * Flips the content of a block vertically.
     *
     * @param block The [DesignBlock] to edit.
     * @param flip If true the content will be flipped, if false it will be back to it's normal state.
     */
    @Throws(InterruptedException::class)
    fun setFlipVertical(block: DesignBlock, flip: Boolean )

    /**
     * Is the content of a block flipped horizontally
     *
     * @param block The [DesignBlock] to read from.
     *
     */
    @Throws(InterruptedException::class)
    fun isFlipHorizontal(block: DesignBlock): Boolean

    /**
     * Is the content of a block flipped vertically
     *
     * @param block The [DesignBlock] to read from.
     *
     */
    @Throws(InterruptedException::class)
    fun isFlipVertical(block: DesignBlock): Boolean

    /**
     * Adjust crop to fill design frame.
     */
    fun adjustCropToFillFrame(block: DesignBlock, minScaleRatio: Float): Unit

    /**
     * Sets a native pixel buffer of the given size on a pixel stream fill.
     * @param[pixelStreamFill] the pixel stream fill block.
     */
    @Throws(InterruptedException::class)
    fun setNativePixelBuffer(pixelStreamFill: DesignBlock, width: Int, height: Int) : DesignBlock

    /**
     * Returns a flow of object containing the next thumbnail image, its size, and the time in seconds used to generate it.
     *
     * @param[block] video block for thumbnail generation
     * @param[thumbnailHeight]: A maximum height for the generated thumbnails images.
     * @param[timeBegin]: Start generating thumbnails starting from this time.
     * @param[timeEnd]: Stop generating thumbnails at this time.
     * @param[numberOfFrames]: The number of frames to be generated.
     */
    fun generateVideoThumbnailSequence(
        block: DesignBlock,
        thumbnailHeight: Int,
        timeBegin: Double,
        timeEnd: Double,
        numberOfFrames: Int,
    ): Flow<VideoThumbnailResult>

    /**
     * Returns a flow of audio samples information.
     *
     * @param[block] The audio block to analyse.
     * @param[samplesPerChunk]: The number of samples per chunk.
     * @param[timeBegin]: The start time for the generation range, in seconds.
     * @param[timeEnd]: The end time for the generation range, in seconds.
     * @param[numberOfSamples]: The number of samples to be generated.
     * @param[numberOfChannels]: The number of channels.
     *
     * @return A flow of [AudioThumbnailResult]
     */
    fun generateAudioThumbnailSequence(
        block: DesignBlock,
        samplesPerChunk: Int,
        timeBegin: Double,
        timeEnd: Double,
        numberOfSamples: Int,
        numberOfChannels: Int,
    ): Flow<AudioThumbnailResult>

    /**
     * The getter to get the duration of a given scene with its pages.
     *
     * @param scene The scene block for which to get the duration.
     */
    @Deprecated(
        message = "Use getDuration and pass a page block",
        replaceWith = ReplaceWith("this.getDuration(page)"),
    )
    /**
     * The replacement takes a page block rather than the scene, so the argument changes as well as
     * the method name.
     */
    @Throws(InterruptedException::class)
    fun getTotalSceneDuration(scene: DesignBlock): Double

    /**
     * Checks if a scope allows the given block to be changed.
     * @param block [DesignBlock] for which the scope will be checked
     * @param key The scope for which this should be checked.
     */
    fun isAllowedByScope(block: DesignBlock, key: String): Boolean

    /**
     * Checks if a scope is enabled for a design block.
     * @param block [DesignBlock] for which the scope will be checked
     * @param key The scope for which this should be checked.
     */
    fun isScopeEnabled(block: DesignBlock, key: String): Boolean

    /**
     * Enables / disables a scope on a design block.
     * @param block [DesignBlock] for which the scope will be set
     * @param key The scope for which the availability will be set.
     * @param enabled If true, the scope will be enabled else disabled.
     */
    fun setScopeEnabled(block: DesignBlock, key: String, enabled: Boolean)

    /**
     * Returns the currently set x [PositionMode] of a block.
     * @param[block] [DesignBlock] for which the [PositionMode] will be returned.
     */
    fun getPositionXMode(block: DesignBlock): PositionMode


    /**
     * Sets the x [PositionMode] of the block.
     *
     * @param[block] [DesignBlock] for which the [PositionMode] will be set.
     * @param[mode] which should be set.
     */
    fun setPositionXMode(block: DesignBlock, mode: PositionMode)

    /**
     * Returns the currently set y [PositionMode] of a block.
     * @param[block] [DesignBlock] for which the [PositionMode] will be returned.
     */
    fun getPositionYMode(block: DesignBlock): PositionMode

    /**
     * Sets the y [PositionMode] of the block.
     *
     * @param[block] [DesignBlock] for which the [PositionMode] will be set.
     * @param[mode] which should be set.
     */
    fun setPositionYMode(block: DesignBlock, mode: PositionMode)


    /**
     * Returns the [PropertyType] of the given property.
     *
     * @param[property] the property name
     */
    @Throws(InterruptedException::class)
    fun getPropertyType(property: String): PropertyType

    /**
     * Returns the possible values of the given enum property. Use [setEnum] to set the property
     * to one of the possible values.
     *
     * @param[enumProperty] the enum property name
     */
    @Throws(InterruptedException::class)
    fun getEnumValues(enumProperty: String): List<String>

    /**
     * Returns the [Typeface] of the given text block.
     *
     * @param[block]: [DesignBlock] to read from.
     */
    @Throws(InterruptedException::class)
    fun getTypeface(block: DesignBlock): Typeface

    /**
     * Use this method to set a font with given URI to a block.
     *
     * @param[block]: [DesignBlock] for which the font will be set.
     * @param[fontFileUri]: uri of the font file.
     * @param[typeface]: the typeface of the font.
     */
    fun setFont(
        block: DesignBlock,
        fontFileUri: Uri,
        typeface: Typeface,
    ): Unit

    /**
     * Returns currently set [FontWeight]s of specified block.
     *
     * @param[block]: [DesignBlock] to read from.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun getTextFontWeights(block: DesignBlock, from: Int = -1, to: Int = -1): List<FontWeight>

    /**
     * Returns currently set [FontStyle]s of specified block.
     *
     * @param[block]: [DesignBlock] to read from.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun getTextFontStyles(block: DesignBlock, from: Int = -1, to: Int = -1): List<FontStyle>

    /**
     * Returns currently set [TextCase]s of specified block.
     *
     * @param[block]: [DesignBlock] for which the text cases will be returned.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun getTextCases(block: DesignBlock, from: Int = -1, to: Int = -1): List<TextCase>

    /**
     * Returns the bounding box of a text line of specified block.
     *
     * @param[block]: [DesignBlock] for which the rectangle will be returned.
     * @param[index]: index of the line.
     */
    @Throws(InterruptedException::class)
    fun getTextLineBoundingBoxRect(block: DesignBlock, index: Int): RectF

    /**
     * Returns currently set [Typeface]s of specified block.
     *
     * @param[block]: [DesignBlock] for which the typefaces will be returned.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    @Throws(InterruptedException::class)
    fun getTypefaces(block: DesignBlock, from: Int = -1, to: Int = -1): List<Typeface>


    /**
     * Returns currently set [Color]s of specified block.
     *
     * @param[block]: [DesignBlock] for which the text colors will be returned.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun getTextColors(block: DesignBlock, from: Int = -1, to: Int = -1): List<Color>

    /**
     * Returns currently set font sizes of specified block.
     *
     * @param[block]: [DesignBlock] for which the font sizes will be returned.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    @Throws(InterruptedException::class)
    fun getTextFontSizes(block: DesignBlock, from: Int = -1, to: Int = -1): List<Float>

    /**
     * Returns the current text cursor range.
     */
    @Throws(InterruptedException::class)
    fun getTextCursorRange(): IntRange?

    /**
     * Remove text starting from `from` character until `to`.
     *
     * @param[block]: [DesignBlock] for which the text will be removed.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    @Throws(InterruptedException::class)
    fun removeText(block: DesignBlock, from: Int = -1, to: Int = -1)

    /**
     * Replaces text starting from `from` character until `to`.
     *
     * @param[block]: [DesignBlock] for which the text will be replaced or inserted.
     * @param[text]: Text that should be set to the block.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    @Throws(InterruptedException::class)
    fun replaceText(block: DesignBlock, text: String, from: Int = -1, to: Int = -1): Unit

    /**
     * Sets a [Typeface] to a range of characters.
     *
     * @param[block]: [DesignBlock] for which the typeface will be set.
     * @param[typeface]: Typeface to be set to block.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun setTypeface(block: DesignBlock, typeface: Typeface, from: Int = -1, to: Int = -1): Unit

    /**
     * Returns the current visible line count.
     *
     * @param[block]: [DesignBlock] for which the line count will be returned.
     */
    @Throws(InterruptedException::class)
    fun getTextVisibleLineCount(block: DesignBlock): Int

    /**
     * Sets a [TextCase] to a range of characters.
     *
     * @param[block]: [DesignBlock] to which the text case will be applied.
     * @param[textCase]: Text case that should be applied to the range of characters.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun setTextCase(block: DesignBlock, textCase: TextCase, from: Int = -1, to: Int = -1): Unit

    /**
     * Sets the given [Color] to a range of characters.
     *
     * @param[block]: [DesignBlock] for which color will be applied.
     * @param[color]: [Color] that will be set.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun setTextColor(block: DesignBlock, color: Color, from: Int = -1, to: Int = -1): Unit

    /**
     * Sets the given font size to a range of characters.
     *
     * @param[block]: [DesignBlock] for which font size will be applied.
     * @param[fontSize]: fontSize value
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    @Throws(InterruptedException::class)
    fun setTextFontSize(block: DesignBlock, fontSize: Float, from: Int = -1, to: Int = -1): Unit

    /**
     * Sets the given [FontStyle] to a range of characters.
     *
     * @param[block]: [DesignBlock] for which style will be applied.
     * @param[fontStyle]: [FontStyle] that will be set.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    @Throws(InterruptedException::class)
    fun setTextFontStyle(block: DesignBlock, fontStyle: FontStyle, from: Int = -1, to: Int = -1): Unit

    /**
     * Sets the given [FontWeight] to a range of characters.
     *
     * @param[block]: [DesignBlock] for which weight will be applied.
     * @param[fontWeight]: [FontWeight] that will be set.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    @Throws(InterruptedException::class)
    fun setTextFontWeight(block: DesignBlock, fontWeight: FontWeight, from: Int = -1, to: Int = -1): Unit

    /**
     * Toggles the bold font for a range of characters.
     *
     * @param[block]: [DesignBlock] for which style will be applied.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun toggleBoldFont(block: DesignBlock, from: Int = -1, to: Int = -1): Unit

    /**
     * Checks if the bold font can be toggled for a range of characters.
     *
     * @param[block]: [DesignBlock] to check.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun canToggleBoldFont(block: DesignBlock, from: Int = -1, to: Int = -1): Boolean

    /**
     * Toggles the italic font for a range of characters.
     *
     * @param[block]: [DesignBlock] for which style will be applied.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun toggleItalicFont(block: DesignBlock, from: Int = -1, to: Int = -1): Unit

    /**
     * Checks if the italic font can be toggled for a range of characters.
     *
     * @param[block]: [DesignBlock] to check.
     * @param[from]: start character index.
     * @param[to]: end character index.
     */
    fun canToggleItalicFont(block: DesignBlock, from: Int = -1, to: Int = -1): Boolean

    /**
     * Forces the resources of the given blocks to be loaded.
     */
    suspend fun forceLoadResources(blocks: List<DesignBlock>) : Unit

    /**
     * Forces the loading of video or audio resource for the given block.
     */
    suspend fun forceLoadAVResource(block: DesignBlock): Unit

    /**
     * Checks if the audio or video resource of the given design block is loaded.
     *
     * @param[block] [DesignBlock] to check the resource for.
     */
    @Throws(InterruptedException::class)
    fun isAVResourceLoaded(block: DesignBlock): Boolean

    /**
     * The total duration of the audio or video resource of the given block.
     *
     * @param[block] the block to read from
     */
    @Throws(InterruptedException::class)
    fun getAVResourceTotalDuration(block: DesignBlock): Double

    /**
     * Set playbackTime.
     */
    fun setPlaybackTime(block: DesignBlock, time: Double)

    /**
     * Returns the playback time of the given block.
     */
    fun getPlaybackTime(block: DesignBlock): Double


    /**
     * Starts or stops playback of the given block.
     *
     * @param[block] design block
     * @param[enabled] true if it should be playing
     */
    fun setPlaying(block: DesignBlock, enabled: Boolean)

    /**
     * Returns whether the given block is playing.
     *
     * @param[block] design block
     */
    fun isPlaying(block: DesignBlock): Boolean

    /**
     * Returns the current looping state of the block.
     */
    fun isLooping(block: DesignBlock): Boolean

    /**
     * Set looping on or off.
     *
     * @param[looping] whether the block should loop
     */
    fun setLooping(block: DesignBlock, looping: Boolean)

    /**
     * Returns whether the block is muted.
     */
    fun isMuted(block: DesignBlock): Boolean

    /**
     * Mutes or unmutes the block.
     */
    fun setMuted(block: DesignBlock, muted: Boolean)

    /**
     * Returns the volume of the block.
     */
    fun getVolume(block: DesignBlock): Float

    /**
     * Set volume of the block.
     */
    fun setVolume(block: DesignBlock, volume: Float)

    /**
     * Returns the loop animation of the block.
     */
    fun getLoopAnimation(block: DesignBlock): DesignBlock

    /**
     * Set or replace the loop animation of a block.
     * @param[block] [DesignBlock] to set the animation to.
     * @param[animation] animation to apply to the block.
     */
    @Throws(InterruptedException::class)
    fun setLoopAnimation(block: DesignBlock, animation: DesignBlock): Unit

    /**
     * Returns the in animation of the block.
     * @param[block] block.
     */
    fun getInAnimation(block: DesignBlock): DesignBlock

    /**
     * Set or replace the in animation of a block.
     * @param[block] [DesignBlock] to set the animation to.
     * @param[animation] animation to apply to the block.
     */
    @Throws(InterruptedException::class)
    fun setInAnimation(block: DesignBlock, animation: DesignBlock): Unit

    /**
     * Returns the out animation of the block.
     * @param[block] block.
     */
    fun getOutAnimation(block: DesignBlock): DesignBlock

    /**
     * Set or replace the out animation of a block.
     * @param[block] [DesignBlock] to set the animation to.
     * @param[animation] animation to apply to the block.
     */
    @Throws(InterruptedException::class)
    fun setOutAnimation(block: DesignBlock, animation: DesignBlock): Unit



    /**
     * Returns the duration value of a block.
     *
     * @param[block] design block from which to read the duration
     *
     */
    fun getDuration(block: DesignBlock):Double

    /**
     * Sets the duration value of a design block.
     *
     * @param[block] design block for which to set duration
     * @param[duration] duration to be set
     */
    fun setDuration(block: DesignBlock, duration: Double)

    /**
     * Of the four trim accessors, only getTrimLength declares InterruptedException.
     */
    fun getTrimOffset(block: DesignBlock): Double

    fun setTrimOffset(block: DesignBlock, offset: Double)

    @Throws(InterruptedException::class)
    fun getTrimLength(block: DesignBlock): Double

    fun setTrimLength(block: DesignBlock, length: Double)

    fun fillParent(block: DesignBlock)

    fun isVisibleAtCurrentPlaybackTime(block: DesignBlock): Boolean

    fun getTimeOffset(block: DesignBlock): Double

    fun setTimeOffset(block: DesignBlock, offset: Double)


    /**
     * Move given child above its sibling in the same parent.
     * @param[block] [DesignBlock] to move up
     */
    fun bringForward(block: DesignBlock)

    /**
     * Move given child below its sibling in the same parent.
     * @param[block] [DesignBlock] to move down
     */
    fun sendBackward(block: DesignBlock)

    /**
     * Move given child to top of its siblings in the same parent.
     * @param[block] [DesignBlock] to move to the front
     */
    fun bringToFront(block: DesignBlock)

    /**
     * Move given child to bottom of its siblings in the same parent.
     * @param[block] [DesignBlock] to move to the back
     */
    fun sendToBack(block: DesignBlock)

    /**
     * Returns whether the block is always on top of its siblings.
     */
    fun isAlwaysOnTop(block: DesignBlock): Boolean

    /**
     * Sets whether the block is always on top of its siblings.
     */
    fun setAlwaysOnTop(block: DesignBlock, enabled: Boolean)

    /**
     * Returns whether the block is always below its siblings.
     */
    fun isAlwaysOnBottom(block: DesignBlock): Boolean

    /**
     * Sets whether the block is always below its siblings.
     */
    fun setAlwaysOnBottom(block: DesignBlock, enabled: Boolean)

    /**
     * Returns True if clipping is enabled and children cannot leave the frame.
     */
    @Throws(InterruptedException::class)
    fun isClipped(block: DesignBlock): Boolean

    /**
     * Change block clipping.
     * If true, children of the given block cannot leave the block frame.
     */
    fun setClipped(block: DesignBlock, clipped: Boolean)

    /**
     * isVisible declares InterruptedException, but setVisible does not.
     */
    @Throws(InterruptedException::class)
    fun isVisible(block: DesignBlock): Boolean

    fun setVisible(block: DesignBlock, visible: Boolean)

    fun getOpacity(block: DesignBlock): Float

    fun setOpacity(block: DesignBlock, value: Float)

    fun getBlendMode(block: DesignBlock): BlendMode

    fun setBlendMode(block: DesignBlock, blendMode: BlendMode)

    fun setHeightMode(block: DesignBlock, mode: SizeMode)

    fun setWidthMode(block: DesignBlock, mode: SizeMode)

    fun getHeightMode(block: DesignBlock): SizeMode

    fun getWidthMode(block: DesignBlock): SizeMode

    /**
     * Returns the x value of the position property.
     * @param[block]: design block for which to read the position x
     */
    fun getPositionX(block: DesignBlock):Float

    fun setPositionX(block: DesignBlock, value:Float)

    fun getPositionY(block: DesignBlock):Float

    fun setPositionY(block: DesignBlock, value:Float)

    fun getWidth(block: DesignBlock):Float

    fun setWidth(block: DesignBlock, value:Float, maintainCrop:Boolean = false)

    fun getHeight(block: DesignBlock):Float

    fun setHeight(block: DesignBlock, value:Float, maintainCrop:Boolean = false)

    fun getRotation(block: DesignBlock):Float

    /**
     * The parameter is named radians. A quarter turn is about 1.5708f (π/2), not 90f.
     */
    @Throws(InterruptedException::class)
    fun setRotation(block: DesignBlock, radians:Float)

    @Throws(InterruptedException::class)
    fun getFrameX(block: DesignBlock):Float

    @Throws(InterruptedException::class)
    fun getFrameY(block: DesignBlock):Float

    fun getFrameWidth(block: DesignBlock):Float

    fun getFrameHeight(block: DesignBlock):Float

    /**
     * Read side of setTransformLocked. That setter declares InterruptedException, and this getter
     * does not.
     */
    fun isTransformLocked(block: DesignBlock):Boolean


    /**
     * Locks or unlocks the transform of the block.
     */
    @Throws(InterruptedException::class)
    fun setTransformLocked(block: DesignBlock, locked:Boolean)

    /**
     * Returns the x position of the global bounding box of the block.
     *
     * @param[block] The [DesignBlock] to read from
     */
    @Throws(InterruptedException::class)
    fun getGlobalBoundingBoxX(block: DesignBlock):Float

    /**
     * Returns the y position of the global bounding box of the block.
     *
     * @param[block] The [DesignBlock] to read from
     */
    @Throws(InterruptedException::class)
    fun getGlobalBoundingBoxY(block: DesignBlock):Float



    /**
     * Returns the width of the global bounding box of the block.
     *
     * @param[block] The [DesignBlock] to read from
     */
    @Throws(InterruptedException::class)
    fun getGlobalBoundingBoxWidth(block: DesignBlock):Float

    /**
     * Returns the height of the global bounding box of the block.
     *
     * @param[block] The [DesignBlock] to read from
     */
    @Throws(InterruptedException::class)
    fun getGlobalBoundingBoxHeight(block: DesignBlock):Float

    /**
     * Returns the bounding box of the given blocks in screen space.
     */
    fun getScreenSpaceBoundingBoxRect(blocks: List<DesignBlock>): RectF

    /**
     * setShape takes a shape block such as one returned by createShape, whose docs point here for
     * applying it.
     */
    fun getShape(block: DesignBlock): DesignBlock

    fun setShape(block: DesignBlock, shape: DesignBlock)


    /**
     * Returns the blur block of the given block.
     *
     * @param[block] design block to which a blur should be referenced
     */
    fun getBlur(block: DesignBlock): DesignBlock

    /**
     * Returns `true` if blur is enabled; `false` otherwise
     * */
    fun isBlurEnabled(block: DesignBlock): Boolean

    /**
     * Enables blur for the given design block.
     *
     * @param[block] Design block for which to enable blur
     * @param[enabled] Flag determining if blur should be enabled
     * */
    fun setBlurEnabled(block: DesignBlock, enabled: Boolean)

    /**
     * Sets the blur block of a design block.
     *
     * @param[block] design block to which the blur should be set
     * @param[blurBlock] blur block to set
     */
    fun setBlur(block: DesignBlock, blurBlock: DesignBlock):Unit

    /**
     * Returns the drop shadow color.
     *
     * @param[block] design block to which a drop shadow should be referenced
     */
    @Throws(InterruptedException::class)
    fun getDropShadowColor(block: DesignBlock):Color

    /**
     * Returns true if drop shadow is enabled; false otherwise
     * */
    @Throws(InterruptedException::class)
    fun isDropShadowEnabled(block: DesignBlock):Boolean

    /**
     * Enables drop shadow for the given design block.
     *
     * @param[block] Design block for which to enable drop shadow
     * @param[enabled] Flag determining if drop shadow should be enabled
     * */
    @Throws(InterruptedException::class)
    fun setDropShadowEnabled(block: DesignBlock, enabled:Boolean)

    /**
     * Sets the drop shadow color of a design block.
     *
     * @param[block] design block to which a property should be set
     * @param[color] value to set on property
     */
    @Throws(InterruptedException::class)
    fun setDropShadowColor(block: DesignBlock, color: Color) : Unit

    /**
     * Returns the drop shadow y offset.
     *
     * @param[block] design block to which a drop shadow should be referenced
     */
    @Throws(InterruptedException::class)
    fun getDropShadowOffsetY(block: DesignBlock):Float

    /**
     * Sets the drop shadow y offset of a design block.
     *
     * @param[block] design block to which a property should be set
     * @param[offsetY] value to set on property
     */
    @Throws(InterruptedException::class)
    fun setDropShadowOffsetY(block: DesignBlock, offsetY:Float)

    /**
     * Returns the drop shadow clip.
     *
     * @param[block] design block to which a clip should be referenced
     */
    @Throws(InterruptedException::class)
    fun getDropShadowClip(block: DesignBlock):Boolean

    /**
     * Sets the drop shadow clip of a design block.
     *
     * @param[block] design block to which a property should be set
     * @param[clip] value to set on property
     */
    @Throws(InterruptedException::class)
    fun setDropShadowClip(block: DesignBlock, clip:Boolean)

    /**
     * Returns the drop shadow blur radius x.
     *
     * @param[block] design block to which a drop shadow should be referenced
     */
    @Throws(InterruptedException::class)
    fun getDropShadowBlurRadiusX(block: DesignBlock):Float

    /**
     * Returns the drop shadow blur radius y.
     *
     * @param[block] design block to which a drop shadow should be referenced
     */
    @Throws(InterruptedException::class)
    fun getDropShadowBlurRadiusY(block: DesignBlock):Float

   /**
     * Returns the drop shadow x offset.
     *
     * @param[block] design block to which a drop shadow should be referenced
     */
    @Throws(InterruptedException::class)
    fun getDropShadowOffsetX(block: DesignBlock):Float

    /**
     * Sets the drop shadow x offset of a design block.
     *
     * @param[block] design block to which a property should be set
     * @param[offsetX] value to set on property
     */
    @Throws(InterruptedException::class)
    fun setDropShadowOffsetX(block: DesignBlock, offsetX:Float)

    /**
     * Sets the drop shadow blur radius x of a design block.
     *
     * @param[block] design block to which a property should be set
     * @param[blurRadiusX] value to set on property
     */
    @Throws(InterruptedException::class)
    fun setDropShadowBlurRadiusX(block: DesignBlock, blurRadiusX:Float)

    /**
     * Sets the drop shadow blur radius y of a design block.
     *
     * @param[block] design block to which a property should be set
     * @param[blurRadiusY] value to set on property
     */
    @Throws(InterruptedException::class)
    fun setDropShadowBlurRadiusY(block: DesignBlock, blurRadiusY:Float)

    /**
     * Returns the content fill mode value of the given design block.
     *
     * @param[block] design block to which a content fill mode should be referenced
     */
    fun getContentFillMode(block: DesignBlock): ContentFillMode


    /**
     * Sets the content fill mode value of the given design block.
     *
     * @param[block] design block to which a content fill mode should be referenced
     * @param[mode] value to set on content fill mode
     */
    fun setContentFillMode(block: DesignBlock, mode:ContentFillMode)

    /**
     * Returns the fill block of the given block.
     *
     * @param[block] design block to which a fill should be referenced
     */
    fun getFill(block: DesignBlock): DesignBlock

    /**
     * Sets the fill block of a design block.
     *
     * @param[block] design block to which the fill should be set
     * @param[fill] fill block to set
     */
    fun setFill(block: DesignBlock, fill: DesignBlock): Unit

    /**
     * Returns `true` if fill is enabled; `false` otherwise
     * */
    fun isFillEnabled(block: DesignBlock): Boolean

    /**
     * Enables fill for the given design block.
     *
     * @param[block] Design block for which to enable fill
     * @param[enabled] Flag determining if fill should be enabled
     * */
    fun setFillEnabled(block: DesignBlock, enabled: Boolean)

    /**
     * Returns the fill solid color of the given design block.
     *
     * @param[block] design block to which a fill solid color should be referenced
     */
    fun getFillSolidColor(block: DesignBlock): RGBAColor

    /**
     * Sets the fill solid color of the given design block.
     *
     * @param[block] design block to which a fill solid color should be referenced
     * @param[color] value to set on fill solid color
     */
    fun setFillSolidColor(block: DesignBlock, color: RGBAColor)

    /**
     * Returns whether the given effect block is enabled.
     *
     * @param[effectBlock] effect block to read from
     */
    @Throws(InterruptedException::class)
    fun isEffectEnabled(effectBlock: DesignBlock): Boolean

    /**
     * Disable or enable an effect block.
     *
     * @param[effectBlock] effect block to disable/enable
     * @param[enabled] whether the effect should be enabled
     */
    @Throws(InterruptedException::class)
    fun setEffectEnabled(effectBlock: DesignBlock, enabled: Boolean)


    /**
     * Returns `true` if background color is enabled; `false` otherwise
     * */
    @Throws(InterruptedException::class)
    fun isBackgroundColorEnabled(block: DesignBlock): Boolean

    /**
     * Enables background color for the given design block.
     *
     * @param[block] Design block for which to enable background color
     * @param[enabled] Flag determining if background color should be enabled
     * */
    @Throws(InterruptedException::class)
    fun setBackgroundColorEnabled(block: DesignBlock, enabled: Boolean)

    /**
     * Returns the background color of the given design block.
     *
     * @param[block] design block to which a background color should be referenced
     */
    @Throws(InterruptedException::class)
    fun getBackgroundColor(block: DesignBlock): RGBAColor

    /**
     * Sets the background color of the given design block.
     *
     * @param[block] design block to which a background color should be referenced
     * @param[color] value to set on background color
     */
    @Throws(InterruptedException::class)
    fun setBackgroundColor(block: DesignBlock, color: RGBAColor)

    @Throws(InterruptedException::class)
    fun isPlaceholderEnabled(block: DesignBlock): Boolean

    fun setPlaceholderEnabled(block: DesignBlock, enabled: Boolean)

    @Throws(InterruptedException::class)
    fun isPlaceholderBehaviorEnabled(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun setPlaceholderBehaviorEnabled(block: DesignBlock, enabled: Boolean)

    fun isPlaceholderControlsOverlayEnabled(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun setPlaceholderControlsOverlayEnabled(block: DesignBlock, enabled: Boolean)

    fun isPlaceholderControlsButtonEnabled(block: DesignBlock): Boolean

    @Throws(InterruptedException::class)
    fun setPlaceholderControlsButtonEnabled(block: DesignBlock, enabled: Boolean)

    /**
     * setSelected takes an explicit flag and, like isSelected, declares no InterruptedException.
     * select further up does declare it.
     */
    fun isSelected(block: DesignBlock): Boolean

    fun setSelected(block: DesignBlock, selected: Boolean): Unit

    @Throws(InterruptedException::class)
    fun getVideoWidth(videoFill: DesignBlock): Int

    @Throws(InterruptedException::class)
    fun getVideoHeight(videoFill: DesignBlock): Int

    /**
     * None of the stroke getters or setters declares InterruptedException. Of the capability
     * checks, hasStroke declares it and supportsStroke does not.
     */
    fun setStrokeEnabled(block: DesignBlock, enabled: Boolean)

    fun setStrokeWidth(block: DesignBlock, width: Float)

    fun setStrokeColor(block: DesignBlock, color: Color)

    fun setStrokeStyle(block: DesignBlock, style: StrokeStyle)

    fun setStrokePosition(block: DesignBlock, position: StrokePosition)

    fun setStrokeCornerGeometry(block: DesignBlock, geometry: StrokeCornerGeometry)

    fun getStrokeWidth(block: DesignBlock): Float

    fun getStrokeColor(block: DesignBlock): Color

    fun getStrokeStyle(block: DesignBlock): StrokeStyle

    fun getStrokePosition(block: DesignBlock): StrokePosition

    fun getStrokeCornerGeometry(block: DesignBlock): StrokeCornerGeometry

    fun isStrokeEnabled(block: DesignBlock): Boolean

}
