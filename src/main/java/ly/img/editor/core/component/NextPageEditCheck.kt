/*
 * Decides whether the next-page button is enabled by combining the collected editor view mode with
 * the carousel setting and the scene's page list.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import kotlin.collections.lastOrNull
import ly.img.editor.core.state.EditorViewMode

internal data object NextPageEditCheck : @Composable (NavigationBar.ButtonScope) -> Boolean {
  @Composable
  override fun invoke(buttonScope: NavigationBar.ButtonScope): Boolean = with(buttonScope) {
    val state by editorContext.state.collectAsState()

    // Only in edit mode, and not on the last page unless the page carousel is enabled.
    state.viewMode is EditorViewMode.Edit && remember(this, rememberPageIndex()) {
      val enabled = editorContext.engine.editor.getSettingBoolean("features/pageCarouselEnabled")

      enabled || with(editorContext.engine.scene) {
        // lastOrNull gives null for an empty page list.
        pages.lastOrNull() != currentPage
      }
    }
  }
}
