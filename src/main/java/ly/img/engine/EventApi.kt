package ly.img.engine

import kotlinx.coroutines.flow.Flow

interface EventApi {
    /**
     * Subscribe to the changes of the given blocks, or of all blocks when the list is empty. The
     * events of one engine update come as one list.
     */
    fun subscribe(blocks: List<DesignBlock> = emptyList()): Flow<List<DesignBlockEvent>>
}
