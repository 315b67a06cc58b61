/*
 * Decides whether the animation button is shown. The feature flag must be on, and then the scene
 * mode and selection type are checked. That check is cached per button scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ly.img.editor.featureFlag.flags.AnimationFeature
import ly.img.engine.DesignBlockType
import ly.img.engine.SceneMode

internal object AnimationVisibility : @Composable (InspectorBar.ButtonScope) -> Boolean {
    @Composable
    override fun invoke(buttonScope: InspectorBar.ButtonScope): Boolean =
        AnimationFeature.enabled &&
            with(buttonScope) {
                // Only the scene and selection check is cached, while the flag is read on every
                // call. A later scene mode change is not picked up until a new scope object
                // arrives.
                remember(buttonScope) {
                    val selection = editorContext.selection
                    // Only video scenes qualify, and even there page and audio selections are
                    // excluded.
                    editorContext.engine.scene.getMode() == SceneMode.VIDEO &&
                        selection.type != DesignBlockType.Page &&
                        selection.type != DesignBlockType.Audio
                }
            }
}
