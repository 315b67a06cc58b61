package ly.img.editor.core.ui.engine

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import ly.img.engine.BlockApi
import ly.img.engine.DesignBlock
import ly.img.engine.Engine
import ly.img.engine.FillType

/**
 * What a design block is, as the editor's UI tells blocks apart.
 */
enum class BlockType {
    Text,
    Image,
    Video,
    Sticker,
    Shape,
    Group,
    Page,
    Audio,
}

/**
 * The kind of a design block, as the engine names it.
 */
enum class BlockKind(val key: String) {
    Image("image"),
    Video("video"),
    Sticker("sticker"),
    Shape("shape"),
    Text("text"),
    Group("group"),
    Page("page"),
    Audio("audio"),
    Other(""),
    ;

    companion object {
        fun get(key: String): BlockKind = entries.firstOrNull { it.key == key } ?: Other
    }
}

/**
 * The type of [designBlock]'s fill, null when it has none or the fill is of no known type.
 */
fun BlockApi.getFillType(designBlock: DesignBlock): FillType? =
    if (supportsFill(designBlock)) FillType.getOrNull(getType(getFill(designBlock))) else null

/**
 * The kind of [designBlock].
 */
fun BlockApi.getKindEnum(designBlock: DesignBlock): BlockKind = BlockKind.get(getKind(designBlock))

/**
 * Suspends until [engine] has started and holds a scene.
 */
suspend fun awaitEngineAndSceneLoad(engine: Engine) {
    engine.awaitStart()
    engine.scene.onActiveChanged()
        .onStart { emit(Unit) }
        .first { engine.scene.get() != null }
}
