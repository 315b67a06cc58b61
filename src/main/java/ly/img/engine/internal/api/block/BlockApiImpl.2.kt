package ly.img.engine.internal.api.block

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import ly.img.engine.BlockApi
import ly.img.engine.BlurType
import ly.img.engine.BooleanOperation
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.EffectType
import ly.img.engine.PositionMode
import ly.img.engine.ShapeType
import ly.img.engine.internal.api.BaseApi

/**
 * Thin facade over the native block API: every query and mutation is wrapped in sync, while the
 * event flows below register their listeners directly.
 */
internal class BlockApiImpl : BaseApi<BlockNativeApi>(), BlockApi {

    override fun getKind(block: DesignBlock): String {
        return sync { api.getKind(block) }
    }

    override fun setKind(block: DesignBlock, kind: String) {
        sync { api.setKind(block, kind) }
    }

    override fun select(block: DesignBlock) {
        sync { api.select(block) }
    }

    override fun setSelected(block: DesignBlock, selected: Boolean) {
        sync { api.setSelected(block, selected) }
    }

    override fun isSelected(block: DesignBlock): Boolean {
        return sync { api.isSelected(block) }
    }

    override fun findAllSelected(): List<DesignBlock> {
        return sync { api.findAllSelected() }
    }

    override fun onSelectionChanged(): Flow<Unit> {
        // Each collector registers its own native listener, so two collectors mean two
        // registrations, and a listener lives only while its flow is being collected.
        return callbackFlow {
            // trySend never suspends the native callback; if the collector lags and the channel
            // buffer is full, the event is dropped rather than queued.
            val id = api.onSelectionChanged { trySend(Unit) }
            // Runs when the collector is cancelled or completes, and removes exactly the listener
            // registered above by the id it returned.
            awaitClose { api.offSelectionChanged(id) }
        }
    }

    override fun onClicked(): Flow<DesignBlock> {
        return callbackFlow {
            // The clicked block is forwarded as-is, and the same drop-on-full-buffer rule as for
            // selection changes applies.
            val id = api.onClicked { trySend(it) }
            awaitClose { api.offClicked(id) }
        }
    }

    override fun isGroupable(blocks: List<DesignBlock>): Boolean {
        return sync { api.isGroupable(blocks) }
    }

    override fun group(blocks: List<DesignBlock>): DesignBlock {
        return sync { api.group(blocks) }
    }

    override fun ungroup(block: DesignBlock) {
        sync { api.ungroup(block) }
    }

    override fun enterGroup(block: DesignBlock) {
        sync { api.enterGroup(block) }
    }

    override fun exitGroup(block: DesignBlock) {
        sync { api.exitGroup(block) }
    }

    override fun isCombinable(blocks: List<DesignBlock>): Boolean {
        return sync { api.isCombinable(blocks) }
    }

    override fun combine(
        blocks: List<DesignBlock>,
        op: BooleanOperation,
    ): DesignBlock {
        return sync { api.combine(blocks, op) }
    }

    override fun setName(block: DesignBlock, name: String) {
        sync { api.setName(block, name) }
    }

    override fun getName(block: DesignBlock): String {
        return sync { api.getName(block) }
    }

    override fun getUUID(block: DesignBlock): String {
        return sync { api.getUUID(block) }
    }

    override fun findByName(name: String): List<DesignBlock> {
        return sync { api.findByName(name) }
    }

    @Deprecated(
        message = "Use type safe overloads instead.",
        replaceWith = ReplaceWith("this.findByType()"),
    )
    override fun findByType(type: String): List<DesignBlock> {
        return sync { api.findByType(type) }
    }

    override fun findByType(type: DesignBlockType): List<DesignBlock> {
        return sync { api.findByType(type) }
    }

    override fun findByType(type: ShapeType): List<DesignBlock> {
        return sync { api.findByType(type) }
    }

    override fun findByType(type: EffectType): List<DesignBlock> {
        return sync { api.findByType(type) }
    }

    override fun findByType(type: BlurType): List<DesignBlock> {
        return sync { api.findByType(type) }
    }

    override fun findByKind(blockKind: String): List<DesignBlock> {
        return sync { api.findByKind(blockKind) }
    }

    override fun findAll(): List<DesignBlock> {
        return sync { api.findAll() }
    }

    override fun findAllPlaceholders(): List<DesignBlock> {
        return sync { api.findAllPlaceholders() }
    }

    @Deprecated(
        message = "Use type safe overload instead.",
        replaceWith = ReplaceWith("this.createShape(ShapeType.)"),
    )
    override fun createShape(type: String): DesignBlock {
        return sync { api.createShape(type) }
    }

    override fun createShape(type: ShapeType): DesignBlock {
        return sync { api.createShape(type) }
    }

    @Deprecated(
        message = "Use supportsShape instead.",
        replaceWith = ReplaceWith("this.supportsShape(block)"),
    )
    override fun hasShape(block: DesignBlock): Boolean {
        return sync { api.hasShape(block) }
    }

    override fun supportsShape(block: DesignBlock): Boolean {
        return sync { api.supportsShape(block) }
    }

    override fun getShape(block: DesignBlock): DesignBlock {
        return sync { api.getShape(block) }
    }

    override fun setShape(
        block: DesignBlock,
        shape: DesignBlock,
    ) {
        sync { api.setShape(block, shape) }
    }

    override fun isVisible(block: DesignBlock): Boolean {
        return sync { api.isVisible(block) }
    }

    override fun setVisible(block: DesignBlock, visible: Boolean) {
        sync { api.setVisible(block, visible) }
    }

    override fun isClipped(block: DesignBlock): Boolean {
        return sync { api.isClipped(block) }
    }

    override fun setClipped(block: DesignBlock, clipped: Boolean) {
        sync { api.setClipped(block, clipped) }
    }

    override fun isTransformLocked(block: DesignBlock): Boolean {
        return sync { api.isTransformLocked(block) }
    }

    override fun setTransformLocked(block: DesignBlock, locked: Boolean) {
        sync {
            api.setTransformLocked(block, locked)
        }
    }

    override fun getPositionX(block: DesignBlock): Float {
        return sync { api.getPositionX(block) }
    }

    override fun getPositionXMode(block: DesignBlock): PositionMode {
        // The native side reports the mode as its ordinal.
        val mode = sync { api.getPositionXMode(block) }
        // Relies on PositionMode being declared in the same order as the native values. For
        // example, a native value of 1 maps to the second declared constant. An ordinal outside 0
        // until values().size throws ArrayIndexOutOfBoundsException instead of falling back to a
        // default.
        return PositionMode.values()[mode]
    }

    override fun getPositionY(block: DesignBlock): Float {
        return sync { api.getPositionY(block) }
    }

    override fun getPositionYMode(block: DesignBlock): PositionMode {
        // The native side reports the mode as its ordinal.
        val mode = sync { api.getPositionYMode(block) }
        // Same ordinal mapping and out-of-range behaviour as for the X mode.
        return PositionMode.values()[mode]
    }

    override fun setPositionX(block: DesignBlock, value: Float) {
        sync { api.setPositionX(block, value) }
    }

    override fun setPositionXMode(block: DesignBlock, mode: PositionMode) {
        // The mode is passed as the enum itself, though the getters above read it back as an
        // ordinal.
        sync { api.setPositionXMode(block, mode) }
    }

}
