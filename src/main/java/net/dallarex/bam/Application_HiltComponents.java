/*
 * Declares the app's dependency-injection tree: one singleton root component and nested
 * subcomponents for activity-retained scope, activities, view models, fragments, views, views
 * inside fragments and services. Parenthood comes from the builder modules. Each one names a
 * single subcomponent, and the component that installs it becomes that subcomponent's parent. So
 * SingletonC holds ActivityRetainedC and ServiceC, ActivityRetainedC holds ActivityC and
 * ViewModelC, ActivityC holds FragmentC and ViewC, and FragmentC holds ViewWithFragmentC. The
 * injector interfaces a component implements decide which app classes are injected at that level
 * and which ancestor bindings they can reach.
 */
package net.dallarex.bam;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import net.dallarex.bam.di.DatabaseModule;
import net.dallarex.bam.di.NetworkModule;
import net.dallarex.bam.ui.customKeyboard.ComposeKeyboardView_GeneratedInjector;
import net.dallarex.bam.ui.customKeyboard.IMEService_GeneratedInjector;
import net.dallarex.bam.viewModels.MainViewModel_HiltModules;

public final class Application_HiltComponents {
  /**
   * The private constructor keeps outside code from instantiating this class, so it only groups
   * the nested components and modules.
   */
  private Application_HiltComponents() {
  }

  /**
   * This component installs no modules, so it resolves only bindings inherited from FragmentC and
   * the components above it.
   */
  @Subcomponent
  public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * ViewWithFragmentCBuilderModule exposes this builder under the
     * ViewWithFragmentComponentBuilder type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installing ViewWithFragmentCBuilderModule makes ViewWithFragmentC its child. The builder entry
   * point it implements is how that builder is reached from a fragment component.
   */
  @Subcomponent(
      modules = Application_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public static abstract class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Implementing ComposeKeyboardView_GeneratedInjector adds the ComposeKeyboardView injection
   * method here. That view's fields are then filled from this component and its ancestors
   * ActivityC, ActivityRetainedC and SingletonC.
   */
  @Subcomponent
  public static abstract class ViewC implements ViewComponent, GeneratedComponent, ComposeKeyboardView_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * MainViewModel's binds module is installed here, next to the view-model factory module, while
   * its key module sits in the parent ActivityRetainedC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MainViewModel_HiltModules.BindsModule.class
      }
  )
  public static abstract class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // ViewModelCBuilderModule binds this builder to ViewModelComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * The builder modules for FragmentC and ViewC make both of them its children.
   * MainActivity_GeneratedInjector adds the method that injects MainActivity using activity,
   * retained and singleton bindings.
   */
  @Subcomponent(
      modules = {
          Application_HiltComponents.FragmentCBuilderModule.class,
          Application_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public static abstract class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * This component sits between SingletonC and the per-activity components, and its builder
   * modules make ActivityC and ViewModelC its children. The lifecycle, SavedStateHandle and
   * MainViewModel key modules installed here are visible to both children.
   */
  @Subcomponent(
      modules = {
          Application_HiltComponents.ActivityCBuilderModule.class,
          Application_HiltComponents.ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          MainViewModel_HiltModules.KeyModule.class
      }
  )
  public static abstract class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * ServiceC hangs directly under SingletonC and installs no modules. IMEService, whose injector
   * it implements, can therefore draw only on singleton-level bindings.
   */
  @Subcomponent
  public static abstract class ServiceC implements ServiceComponent, GeneratedComponent, IMEService_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          Application_HiltComponents.ActivityRetainedCBuilderModule.class,
          Application_HiltComponents.ServiceCBuilderModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class
      }
  )
  @Singleton
  public static abstract class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, Application_GeneratedInjector {
  }

  @dagger.Module(
      subcomponents = Application_HiltComponents.ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(Application_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * ActivityC installs this module, so fragment components sit below the activity component.
   */
  @dagger.Module(
      subcomponents = Application_HiltComponents.FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * ActivityC reaches this builder through the FragmentComponentBuilderEntryPoint it implements.
     */
    @Binds
    FragmentComponentBuilder bind(Application_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * ActivityC also installs this module, which makes ViewC a sibling of FragmentC rather than its
   * child.
   */
  @dagger.Module(
      subcomponents = Application_HiltComponents.ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * ActivityC exposes this builder through ViewComponentBuilderEntryPoint.
     */
    @Binds
    ViewComponentBuilder bind(Application_HiltComponents.ViewC.Builder builder);
  }

  /**
   * ActivityRetainedC installs this module, so ViewModelC is a sibling of ActivityC and cannot see
   * activity-level bindings.
   */
  @dagger.Module(
      subcomponents = Application_HiltComponents.ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    /**
     * The binding exists in ActivityRetainedC because that is where this module is installed.
     */
    @Binds
    ViewModelComponentBuilder bind(Application_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * ActivityRetainedC installs this module, so ActivityC inherits retained bindings such as those
   * of the SavedStateHandle module.
   */
  @dagger.Module(
      subcomponents = Application_HiltComponents.ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * ActivityRetainedC exposes this builder through the ActivityComponentBuilderEntryPoint it
     * implements.
     */
    @Binds
    ActivityComponentBuilder bind(Application_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * SingletonC installs this module, which makes the root the parent of ActivityRetainedC.
   */
  @dagger.Module(
      subcomponents = Application_HiltComponents.ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * SingletonC exposes this builder through the retained-component builder entry point it
     * implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(Application_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * SingletonC installs this module, so services have no activity component among their ancestors.
   */
  @dagger.Module(
      subcomponents = Application_HiltComponents.ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    /**
     * SingletonC exposes this builder through the ServiceComponentBuilderEntryPoint it implements.
     */
    @Binds
    ServiceComponentBuilder bind(Application_HiltComponents.ServiceC.Builder builder);
  }
}
