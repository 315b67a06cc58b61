/*
 * Declares the hook that fills the dependencies of an IMEService instance.
 */
package net.dallarex.bam.ui.customKeyboard;

public interface IMEService_GeneratedInjector {
  void injectIMEService(IMEService iMEService);

}
