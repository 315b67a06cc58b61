/*
 * ActivityC implements this interface, which gives it the method that injects a MainActivity.
 */
package net.dallarex.bam;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
