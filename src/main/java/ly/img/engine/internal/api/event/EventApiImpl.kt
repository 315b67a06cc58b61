package ly.img.engine.internal.api.event

import kotlinx.coroutines.flow.Flow
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockEvent
import ly.img.engine.Engine
import ly.img.engine.EventApi
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.block.BlockNativeApi

/**
 * The block events of the engine, subscribed through the block interface of the native engine.
 */
internal class EventApiImpl(engine: Engine) :
    BaseApi<BlockNativeApi>(engine, BlockNativeApi),
    EventApi {
    override fun subscribe(blocks: List<DesignBlock>): Flow<List<DesignBlockEvent>> =
        stream { callback -> onEvents(ubqId, blocks, callback) }
}
