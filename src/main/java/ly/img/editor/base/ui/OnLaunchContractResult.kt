/*
 * Suspends in awaitEngineAndSceneLoad on the scope's engine, then hands the scope and result to
 * onResult.
 */
package ly.img.editor.base.ui

import ly.img.editor.core.EditorScope
import ly.img.editor.core.ui.engine.awaitEngineAndSceneLoad

internal suspend fun onLaunchContractResult(
    scope: EditorScope,
    onResult: (EditorScope, Any?) -> Unit,
    result: Any?,
) {
    val engine = with(scope) { editorContext.engine }
    awaitEngineAndSceneLoad(engine)
    onResult(scope, result)
}
