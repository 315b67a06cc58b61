/*
 * Adapts a scope-taking click handler into the no-argument callback Button expects by binding
 * thisRemember.
 */
package ly.img.editor.core.component

internal class NextPageOnClick(
  private val onClick: (NavigationBar.ButtonScope) -> Unit,
  private val thisRemember: NavigationBar.ButtonScope,
) : () -> Unit {
  override fun invoke() {
    onClick(
      thisRemember,
    )
  }
}
