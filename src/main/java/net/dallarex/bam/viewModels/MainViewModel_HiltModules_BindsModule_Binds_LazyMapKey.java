package net.dallarex.bam.viewModels;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static MainViewModel keepFieldType;

  /**
   * Must equal MainViewModel's fully qualified name, or the lazy key won't match.
   */
  public static String lazyClassKeyName =
      "net.dallarex.bam.viewModels.MainViewModel";
}
