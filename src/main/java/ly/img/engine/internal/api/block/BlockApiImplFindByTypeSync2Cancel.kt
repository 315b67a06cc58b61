/*
 * The design-block-type search uses this as its cancellation handler, and invoking it frees the
 * native callback handle that search left pending.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

public class BlockApiImplFindByTypeSync2Cancel internal constructor(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) :
        Function1<Throwable?, Unit> {
    public override operator fun invoke(it: Throwable?) {
        // A stopped engine gets no release call.
        if (api.engine.isEngineRunning) {
            if (ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(api.ubqId, handle)
            }
        }
    }
}
