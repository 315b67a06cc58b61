/*
 * Declares the hook that fills the dependencies of a ComposeKeyboardView instance.
 */
package net.dallarex.bam.ui.customKeyboard;

public interface ComposeKeyboardView_GeneratedInjector {
  void injectComposeKeyboardView(ComposeKeyboardView composeKeyboardView);

}
