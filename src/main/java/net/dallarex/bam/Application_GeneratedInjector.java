/*
 * SingletonC implements this interface, which gives it the method that injects an Application
 * instance.
 */
package net.dallarex.bam;

public interface Application_GeneratedInjector {
  void injectApplication(Application application);
}
