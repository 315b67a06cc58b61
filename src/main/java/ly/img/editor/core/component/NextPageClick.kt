/*
 * The default click action sends a ToNextPage navigation event through the scope's editor event
 * handler.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent

internal data object NextPageClick : (NavigationBar.ButtonScope) -> Unit {
  override fun invoke(buttonScope: NavigationBar.ButtonScope) {
    with(buttonScope) {
      editorContext.eventHandler.send(EditorEvent.Navigation.ToNextPage())
    }
  }
}
